package com.bririren.cangjie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.VendorServer;

/** Starts the app as a user would, from Appstart, behind its licence check. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected VendorServer server;

    protected static ShareVars app() {
        return (ShareVars) RuntimeEnvironment.getApplication();
    }

    protected static String root() {
        return app().getRootDirPath();
    }

    /** Starts the vendor server stand-in and points the app's server setting at it. */
    protected VendorServer startServer() throws Exception {
        server = new VendorServer();
        System.setProperty("cangjie.server", server.base());
        return server;
    }

    @After
    public void stopServer() {
        System.setProperty("cangjie.server", "http://127.0.0.1:9");
        if (server != null) {
            server.stop();
        }
    }

    protected static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!up) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** The engine database Appstart copies, with the given user state written into it. */
    protected static void engineState(int isFirst, String mail, int coins, String products) {
        if (!new File(root() + "engine").exists()) {
            Robolectric.buildActivity(Appstart.class).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            shadowOf(app()).clearNextStartedActivities();
        }
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        db.updateRecordFull(coins, mail, "", products);
        if (isFirst == 1) {
            db.resetIsFirst();
        }
        db.close();
    }

    /** Runs Appstart and returns the activity it went on to, started. */
    protected static <T extends Activity> T startFrom(Class<T> expected) {
        ActivityController<Appstart> start = Robolectric.buildActivity(Appstart.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start.get()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("Appstart opened " + next);
        }
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        // Main asks about ads once its pager is measured: let that dialog come first.
        for (int i = 0; screen instanceof Main && ((Main) screen).adView == null && i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return screen;
    }

    /** The screen the activity opened, started. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError(from.getClass().getSimpleName() + " opened " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Clicks the view of the activity that shows the given text, as a user would. */
    protected static void clickText(Activity activity, int text) {
        View view = withText(activity.getWindow().getDecorView(), activity.getString(text));
        if (view == null || !view.performClick()) {
            throw new AssertionError("nothing to click shows " + activity.getString(text));
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A registered user started offline: the way every test behind the licence check begins. */
    protected static Main registeredMain(String products) {
        setNetwork(false);
        engineState(1, "user@mail.example", 20, products);
        return startFrom(Main.class);
    }
}
