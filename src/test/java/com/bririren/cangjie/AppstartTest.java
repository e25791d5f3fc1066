/*
 * Checks which screen Appstart opens, judged by the activity it starts, and what it leaves on
 * disk: a new user offline gets the guide, a registered user gets Main, and a closed account gets
 * ExitErr. Each test builds its state with the base helpers: setNetwork(false) clears the active
 * network, engineState writes the user row into the engine database, and startFrom runs Appstart
 * and fails unless the expected activity comes next. The guide test then walks the pager and its
 * page indicators, and checks that the first-run flag reads 1 once the guide ends.
 */
package com.bririren.cangjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;

public class AppstartTest extends AppTestBase {

    @Test
    public void newUserOfflineGetsDataAndTheGuideAndOneShortcut() {
        setNetwork(false);
        // No engineState call here, so the engine holds only what Appstart copies on this first
        // run, and Appstart must choose the guide.
        startFrom(Viewpager.class);
        assertTrue(new File(root() + "engine").exists());
        assertTrue(new File(root() + "favoris").exists());
        // Image files 1.png to 3.png must be copied under files/ alongside the two databases.
        for (int gid = 1; gid <= 3; gid++) {
            assertTrue(new File(root() + "files/" + gid + ".png").exists());
        }
        // Appstart runs a second time, yet exactly one broadcast intent has been sent over both
        // runs.
        startFrom(Viewpager.class);
        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());
    }

    @Test
    public void returningUserGetsMain() {
        Main main = registeredMain("901");
        // Main.instance must be the very activity startFrom set up.
        assertSame(Main.instance, main);
    }

    @Test
    public void closedRegisteredUserGetsExitErr() {
        setNetwork(false);
        // Zero coins and no products; setClosed(1) below then marks the account closed. The
        // database is closed before Appstart runs and opens it itself.
        engineState(1, "user@mail.example", 0, "");
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        db.setClosed(1);
        db.close();
        startFrom(ExitErr.class);
    }

    @Test
    public void guideFollowsItsFivePagesAndStartsMain() {
        setNetwork(false);
        Viewpager guide = startFrom(Viewpager.class);
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        // Only the current page's indicator uses page_now while the others use page; this is
        // checked at index 1 and again at index 3.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.page_now, shadowOf(((ImageView) guide.findViewById(R.id.page1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.page, shadowOf(((ImageView) guide.findViewById(R.id.page0)).getDrawable()).getCreatedFromResId());
        pager.setCurrentItem(3);
        assertEquals(R.drawable.page_now, shadowOf(((ImageView) guide.findViewById(R.id.page3)).getDrawable()).getCreatedFromResId());
        // The button handler is called directly, with no view.
        guide.startbutton(null);
        assertEquals(Main.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        // isFirst reads 1 once the guide has sent the user on to Main.
        assertEquals(1, db.getIsFirst());
        db.close();
    }
}
