/*
 * The start command (see README): runs the app under Robolectric, its host here, from Appstart
 * with the vendor server stand-in, and prints the screen it reaches and the texts it shows.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririren.cangjie.Appstart;
import com.bririren.cangjie.ShareVars;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        VendorServer server = new VendorServer();
        System.setProperty("cangjie.server", server.base());
        try {
            ShareVars app = (ShareVars) RuntimeEnvironment.getApplication();
            // The host's part: Robolectric's MediaPlayer plays nothing but must know the file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getRootDirPath() + "files/tmp.mp3"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
            Activity start = Robolectric.buildActivity(Appstart.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(start).getNextStartedActivity();
            Activity screen = next == null ? start : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
