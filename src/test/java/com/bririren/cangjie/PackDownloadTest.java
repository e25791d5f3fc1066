/*
 * Tests phrase packs listed on Main's pack page and downloaded from the server. Main starts with
 * the server up, so its list request reaches it and each pack gets a row with start and pause
 * buttons and a progress bar. A download must merge the pack into the engine database, taking it
 * from 3 to 4 categories, add the pack's images and phrases, and show a toast. A pack already done
 * is not fetched again, and a failed download leaves the engine unchanged and its row ready to
 * start again.
 */
package com.bririren.cangjie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class PackDownloadTest extends AppTestBase {
    /**
     * View ids of the start and pause buttons inside each pack row.
     */
    private static final int START = R.id.ali_btn_startDownload;
    private static final int PAUSE = R.id.ali_btn_pauseDownload;

    /** Tasks run their background part at once, so their messages queue in the order they are sent. */
    @Before
    public void runTasksAtOnce() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * The server starts before Main, so the pack list request Main makes on start reaches it.
     */
    private Main mainWithServer() throws Exception {
        startServer();
        return registeredMain("");
    }

    /**
     * Idles after the click so the messages the download task posted run.
     */
    private static void click(View row, int id) {
        row.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Counts categories in the engine database.
     */
    private static int categories() {
        PhraseDb db = PhraseDb.getInstance();
        db.openDatabase(root() + "engine");
        return db.countCategories();
    }

    @Test
    public void listShowsTheVendorsPacks() throws Exception {
        Main main = mainWithServer();
        // Rows follow the server's order, and the first post is the packlist request carrying the
        // user's mail.
        assertEquals(2, main.packList.getChildCount());
        assertEquals("food", ((TextView) main.packList.getChildAt(0).findViewById(R.id.ali_title)).getText().toString());
        assertEquals("travel", ((TextView) main.packList.getChildAt(1).findViewById(R.id.ali_title)).getText().toString());
        assertEquals("packlist", server.posts.get(0).get("action"));
        assertEquals("user@mail.example", server.posts.get(0).get("mail"));
    }

    @Test
    public void downloadMergesThePackIntoTheEngine() throws Exception {
        Main main = mainWithServer();
        View row = main.packList.getChildAt(1);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.ali_progress);
        // Start swaps to pause at once, before any queued message runs.
        row.findViewById(START).performClick();
        assertEquals(View.GONE, row.findViewById(START).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(PAUSE).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // After the idle the bar is full, a toast names the pack and start reads 重新安装.
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals("[travel]下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals("重新安装", ((Button) row.findViewById(START)).getText().toString());
        // One category more than the 3 left after a failed download.
        assertEquals(4, categories());
        assertTrue(new File(root() + "files/11.png").exists());
        View page = (View) main.packList.getParent();
        GridView grid = (GridView) page.findViewById(R.id.main_iconGrid);
        // The category grid gains 旅游 as its fourth item.
        assertEquals("旅游", ((MenuItem) grid.getAdapter().getItem(3)).getText());

        page.findViewById(R.id.main_readBtn).performClick();
        main_read read = Robolectric.buildActivity(main_read.class, shadowOf(main).getNextStartedActivity()).setup().get();
        read.categorie_show(null);
        ((GridView) read.categoryDialog.findViewById(R.id.gridview)).performItemClick(null, 3, 3);
        ListView phrases = (ListView) read.findViewById(R.id.rlistView);
        assertEquals(2, phrases.getAdapter().getCount());
        assertEquals("我想去长城", phrases.getAdapter().getItem(0));
    }

    @Test
    public void aCompletedPackIsNotFetchedAgain() throws Exception {
        Main main = mainWithServer();
        View row = main.packList.getChildAt(0);
        click(row, START);
        // food.db is deleted after the first download; a second start must not write it again and
        // the categories stay at 4.
        File saved = main.getFileStreamPath("food.db");
        assertTrue(saved.delete());
        click(row, START);
        assertFalse(saved.exists());
        assertEquals(4, categories());
    }

    @Test
    public void aFailedDownloadLeavesTheEngineAndARowToStartAgain() throws Exception {
        Main main = mainWithServer();
        // The server stops after the list is loaded, so the download fails.
        server.stop();
        View row = main.packList.getChildAt(1);
        ProgressBar bar = (ProgressBar) row.findViewById(R.id.ali_progress);
        click(row, START);
        // The engine keeps its 3 categories and no travel.db is written.
        assertEquals(3, categories());
        assertFalse(main.getFileStreamPath("travel.db").exists());
        click(row, PAUSE);
        assertEquals(View.VISIBLE, row.findViewById(START).getVisibility());
        assertEquals(0, bar.getProgress());
        // Pause brings start back, the bar is at 0 and it is still tracked in progressBars.
        assertTrue(main.progressBars.containsValue(bar));
    }
}
