/*
 * Tests Appstart's two update paths: the app update offered after the licence answer, and the
 * optional download of the update database with its icons. Downloads run on background threads, so
 * helpers poll with real sleeps for a started activity or a file, then idle the main looper for
 * the posted UI steps. drain discards activities started during setup, so each check sees only
 * what the step under test opened. A local VendorServer serves the files; the last test starts
 * none, so its download fails.
 */
package com.bririren.cangjie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateTest extends AppTestBase {

    /** A registered user's Appstart as onCreate leaves it when the licence answer names 9.9. */
    private Appstart updateAnswer() throws Exception {
        // Starts offline, so the licence check reaches no server, and the test sets the answer's
        // fields itself.
        setNetwork(false);
        engineState(1, "user@mail.example", 20, "");
        Appstart a = Robolectric.buildActivity(Appstart.class).setup().get();
        // Discards what this setup started, so later checks see only the update step's own
        // activity.
        drain();
        a.latestVersion = "9.9";
        // updateNotes carries the apk's address on the server started here.
        a.updateNotes = startServer().base() + "/files/new.apk";
        return a;
    }

    /** Waits for the start's background threads, then returns what it started. */
    private static Intent opened(Appstart a, String file) throws Exception {
        // Polls up to 100 times at 50 ms of real time, because the download runs off the main
        // thread. It stops once an activity is started and, when a file is named, that file
        // exists.
        for (int i = 0; i < 100 && (shadowOf(a).peekNextStartedActivity() == null
                || file != null && !new File(root() + file).exists()); i++) {
            Thread.sleep(50);
        }
        // A short wait and a main-looper idle let posted UI steps, such as dismissing the progress
        // dialog, finish first. The result is null if nothing was started.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets every start so far go its way and forgets the screens it opened. */
    private static void drain() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pops every pending started activity and keeps none.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }

    private static String later(Appstart a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Throws a NullPointerException when nothing was started.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** An unregistered user (no licence check) started with a network and the given auto-update setting. */
    private static Appstart autoUpdate(int isFirst, int autoupdate) {
        // An empty mail makes the user unregistered, so no licence check runs. The tests below
        // show isFirst 1 leads on to Main and 0 to Viewpager.
        engineState(isFirst, "", 0, "");
        drain();
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        // The tests below use 0 to turn the update download on and 1 to turn it off.
        db.setAutoUpdate(autoupdate);
        db.close();
        return Robolectric.buildActivity(Appstart.class).setup().get();
    }

    @Test
    public void downloadSavesTheServedApkAndAsksToInstallIt() throws Exception {
        Appstart a = updateAnswer();
        File apk = new File(root(), "new.apk");
        // A one-byte file with owner-only permissions shows that the download overwrites it and
        // resets its mode to 644.
        Files.write(apk.toPath(), new byte[] { 1 });
        Files.setPosixFilePermissions(apk.toPath(), PosixFilePermissions.fromString("rw-------"));
        new DownloadDialogClickListener(a).onClick(null, 0);
        assertTrue(a.progressDialog.isShowing());
        // Waits only for the install intent; by then the dialog must have reached 100 and closed,
        // and the file must match the served apk.
        Intent install = opened(a, null);
        assertEquals(100, a.progressDialog.getProgress());
        assertFalse(a.progressDialog.isShowing());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/new.apk").toPath()), Files.readAllBytes(apk.toPath()));
        assertEquals("rw-r--r--", PosixFilePermissions.toString(Files.getPosixFilePermissions(apk.toPath())));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadEndsTheStartWithoutInstall() throws Exception {
        Appstart a = updateAnswer();
        // With this address the download fails, so Appstart finishes without an install intent.
        a.updateNotes = server.base() + "/files/none.apk";
        new DownloadDialogClickListener(a).onClick(null, 0);
        // Waits up to 5 s of real time for the failure to finish the activity.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void skipStoresTheVersionAndLaterGoesOn() throws Exception {
        Appstart a = updateAnswer();
        new UpdateVersionSaveListener(a).onClick(null, 0);
        // Skipping saves the offered version under updateversion in the UserInfo preferences; Main
        // follows after the timed start.
        assertEquals("9.9", a.getSharedPreferences("UserInfo", 0).getString("updateversion", ""));
        assertEquals(Main.class.getName(), later(a));
        // Dismissing also goes on to Main.
        new UpdateDismissListener(a).onClick(new android.app.Dialog(a), 0);
        assertEquals(Main.class.getName(), later(a));
    }

    @Test
    public void autoUpdateOnSavesTheUpdateDbAndItsIcons() throws Exception {
        startServer();
        Appstart a = autoUpdate(0, 0);
        // Waiting for u2.png lets the icon writes finish before update.db is compared byte for
        // byte with the served file.
        assertEquals(Viewpager.class.getName(), opened(a, "files/u2.png").getComponent().getClassName());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/update.db").toPath()),
                Files.readAllBytes(new File(root() + "files/update.db").toPath()));
        // u1.png must hold real image data of more than 50 bytes.
        assertTrue(new File(root() + "files/u1.png").length() > 50);
        assertTrue(new File(root() + "files/u2.png").exists());
    }

    @Test
    public void autoUpdateOffDownloadsNothing() throws Exception {
        startServer();
        // Setting 1 goes straight on to Viewpager and writes no update.db.
        assertEquals(Viewpager.class.getName(), later(autoUpdate(0, 1)));
        assertFalse(new File(root() + "files/update.db").exists());
    }

    @Test
    public void failingUpdateDbDownloadStillOpensMain() throws Exception {
        // No server is started in this test, so the update database download fails; the start
        // still reaches Main and writes no icon.
        assertEquals(Main.class.getName(), opened(autoUpdate(1, 0), null).getComponent().getClassName());
        assertFalse(new File(root() + "files/u1.png").exists());
    }
}
