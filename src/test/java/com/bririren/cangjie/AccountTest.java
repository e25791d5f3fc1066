/*
 * Robolectric tests that start Main or ExitErr and follow its buttons into the licence,
 * registration, share and help screens, checking what the screens show, which screen opens next
 * and which form fields reach the server. The helpers click buttons by their displayed text, idle
 * the main looper so posted work finishes, and build the next screen from the intent the app
 * started. server.posts records every POST as a map of form fields; actions() narrows it to
 * licence requests, and isClose reads the close flag the engine database holds.
 */
package com.bririren.cangjie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTestBase {

    /**
     * Clicks the first Button among the views showing the given string, then idles the main looper
     * so dialogs and started activities are in place before asserting; get() throws if there is no
     * such button.
     */
    private static void click(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.stream().filter(v -> v instanceof Button).findFirst().get().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with the given text and runs the screen it opens. */
    private static <T extends Activity> T open(Activity from, int text, Class<T> next) {
        click(from, text);
        // getNextStartedActivity takes the intent off the queue, so each started screen is checked
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The screen is built from the intent the app sent, so its extras reach it, and setup runs
        // it through create, start and resume.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static <T extends Activity> T fromSettings(Main main, int text, Class<T> next) {
        // Page 3 is the settings page in Main's page order.
        main.viewPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        return open(main, text, next);
    }

    private static void typeMail(Activity a, int field, String mail, int button) {
        ((EditText) a.findViewById(field)).setText(mail);
        click(a, button);
    }

    /** The mail-error dialog is showing; its button closes it. */
    private static void mailErrorClosed(Activity a) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message ends in two line breaks, so the expected text has them appended.
        assertEquals(a.getString(R.string.text_mailerror) + "\n\n", ((TextView) dialog.findViewById(R.id.infos)).getText().toString());
        dialog.findViewById(R.id.info_positivebtn).performClick();
        assertFalse(dialog.isShowing());
    }

    private static int isClose() {
        CommonDb db = CommonDb.getInstance();
        // The engine database is opened and closed around each read.
        db.openDatabase(root() + "engine");
        int closed = db.getIsClose();
        db.close();
        return closed;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The device's own id, which the app sends as its device code. */
    @Before
    public void deviceId() {
        // This id is what the reg post's pcode and the info screen's pcode line are checked
        // against.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /** The licence requests the stand-in got (Main also asks it for the content packs). */
    private List<Map<String, String>> actions() {
        // Main posts action=packlist from loadItemList when it is created, so that request is
        // dropped here.
        return server.posts.stream().filter(p -> !"packlist".equals(p.get("action"))).collect(Collectors.toList());
    }

    @Test
    public void registerRejectsBadMailAndIsRefusedByTheServer() throws Exception {
        setNetwork(false);
        engineState(1, "", 0, "");
        main_tab_infos infos = fromSettings(startFrom(Main.class), R.string.main_tab_infos_title, main_tab_infos.class);
        assertEquals(View.VISIBLE, infos.findViewById(R.id.infos_reginfo).getVisibility());
        main_reg reg = open(infos, R.string.reg_btn, main_reg.class);
        // The server starts only now, after the screens are open.
        startServer();
        // An empty mail and user@mail are both rejected before any request; the check after the
        // loop confirms nothing reached the server.
        for (String bad : new String[] {"", "user@mail"}) {
            typeMail(reg, R.id.reg_mail, bad, R.string.reg_btn);
            mailErrorClosed(reg);
        }
        assertTrue(actions().isEmpty());
        ((EditText) reg.findViewById(R.id.reg_sharer)).setText("friend@mail.example");
        typeMail(reg, R.id.reg_mail, "new.user@mail.example", R.string.reg_btn);
        // A refused registration leads to ExitErr.
        assertEquals(ExitErr.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        Map<String, String> post = server.posts.get(server.posts.size() - 1);
        assertEquals("reg", post.get("action"));
        assertEquals("new.user@mail.example", post.get("mail"));
        assertEquals("friend@mail.example", post.get("sharer"));
        assertEquals("cj", post.get("lang"));
        assertEquals("9774d56d682e549c", post.get("pcode"));
        assertEquals("1.0", post.get("vers"));
        // The refusal is also stored in the engine database's close flag.
        assertEquals(1, isClose());
    }

    @Test
    public void licenceCheckAtStartIsRefused() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        setNetwork(false); // the engine is made offline, its first start run out, then the network is up again
        engineState(1, "user@mail.example", 20, "");
        // idleFor advances the main looper's clock by two seconds, running tasks posted with
        // delays up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clears screens started during that run, so later checks see only new ones.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(cm).setActiveNetworkInfo(up);
        startServer();
        startFrom(ExitErr.class);
        // Starting ExitErr with the network back sends a getreg post with the stored mail as the
        // first request.
        assertEquals("getreg", server.posts.get(0).get("action"));
        assertEquals("user@mail.example", server.posts.get(0).get("mail"));
        assertEquals(1, isClose());
    }

    @Test
    public void offlineStartSkipsTheCheckAndInfoShowsTheUser() throws Exception {
        startServer();
        main_tab_infos infos = fromSettings(registeredMain(""), R.string.main_tab_infos_title, main_tab_infos.class);
        // With registeredMain no licence request is sent at all, only the pack list.
        assertTrue(actions().isEmpty());
        assertEquals(infos.getString(R.string.main_tab_infos_pcode) + "9774d56d682e549c", text(infos, R.id.infos_pcode));
        assertEquals(infos.getString(R.string.main_tab_infos_mail) + "user@mail.example", text(infos, R.id.infos_mail));
        // A registered user sees neither the registration info nor its button.
        assertEquals(View.GONE, infos.findViewById(R.id.infos_reginfo).getVisibility());
        assertEquals(View.GONE, infos.findViewById(R.id.infos_regBtn).getVisibility());
    }

    @Test
    public void shareSendsMailOrShowsMailError() {
        main_buy buy = fromSettings(registeredMain(""), R.string.main_buy_title, main_buy.class);
        main_share share = open(buy, R.string.main_share_title, main_share.class);
        // friend@mail is rejected, just as user@mail is in the register test.
        typeMail(share, R.id.share_mail, "friend@mail", R.string.share_btn);
        mailErrorClosed(share);
        ((EditText) share.findViewById(R.id.share_memo)).setText("很好用");
        typeMail(share, R.id.share_mail, "friend@mail.example", R.string.share_btn);
        // A valid mail opens a chooser wrapping an ACTION_SEND intent with the address, the share
        // subject string and the memo as its text.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] {"friend@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(share.getString(R.string.main_share_mailsubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("很好用", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void helpLoadsItsPageAndCloses() {
        help page = fromSettings(registeredMain(""), R.string.help_title, help.class);
        WebView web = page.findViewById(R.id.wv1);
        // The help page loads /help/index.asp from the server address in the cangjie.server system
        // property.
        assertEquals(System.getProperty("cangjie.server") + "/help/index.asp", shadowOf(web).getLastLoadedUrl());
        // The back button finishes the help screen.
        click(page, R.string.btn_back);
        assertTrue(page.isFinishing());
    }
}
