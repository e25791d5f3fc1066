/*
 * Drives the phrase reader (main_read) and the word-list reader (main_readfav) as a user would.
 * Each test opens Main for a registered user, switches tab, presses the reader button and builds
 * the activity Main started. Playback runs on Robolectric's shadow media player, whose clip at
 * files/tmp.mp3 is registered to last 1000 ms, so the main looper's fake clock decides when a
 * phrase completes. Checks read the shown word and translation, the list adapter's count, the play
 * button's drawable and the player's shadow state.
 */
package com.bririren.cangjie;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.*;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class ReaderTest extends AppTestBase {

    private static void idle(long ms) {
        // Advances the main looper's fake clock and runs each task posted up to that time, so
        // completion callbacks and the delayed next phrase happen here rather than in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // idle(0) runs the tasks the click posted for now without moving the clock, so timed steps
        // stay where the test puts them.
        idle(0);
    }

    /** Opens a reader through Main's tab and button; the host tells the player of tmp.mp3. */
    private static <T extends Activity> T open(Main main, int tab, int button, Class<T> cls) {
        // Must be registered before any player is made: a 1000 ms duration and no preparation
        // delay, so prepare is immediate and completion comes exactly 1000 ms after start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root() + "files/tmp.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(main, tab);
        click(main, button);
        // Builds the reader from the intent Main started, because Robolectric does not launch it
        // by itself.
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static main_read read() {
        // Opened from the second tab. The tests below show the list holds nine phrases, with 买单
        // first and 谢谢 last.
        return open(registeredMain("901"), R.id.main_tab2, R.id.main_readBtn, main_read.class);
    }

    private static void shows(Activity a, String word, String translation) {
        assertEquals(word, ((TextView) a.findViewById(R.id.textOrg)).getText().toString());
        assertEquals(translation, ((TextView) a.findViewById(R.id.textTranslate)).getText().toString());
    }

    private static int count(Activity a) {
        return ((ListView) a.findViewById(R.id.rlistView)).getAdapter().getCount();
    }

    private static int icon(Activity a) {
        // The resource id the play button's drawable was created from: the pause style while
        // playing, the play style otherwise.
        return shadowOf(((ImageButton) a.findViewById(R.id.activity_player_ib_play)).getDrawable()).getCreatedFromResId();
    }

    private static ShadowMediaPlayer.State state(android.media.MediaPlayer p) {
        // A released player reports END, which shows that a replaced player was let go.
        return ((ShadowMediaPlayer) Shadow.extract(p)).getState();
    }

    @Test
    public void readListsEveryPhraseAndPlayStartsAtTheFirst() {
        main_read read = read();
        // Play starts at the list's first phrase and swaps the button to the pause style.
        assertEquals(9, count(read));
        click(read, R.id.activity_player_ib_play);
        shows(read, "买单", "The bill please");
        assertEquals(STARTED, state(read.player));
        assertEquals(R.drawable.player_btn_pause_style, icon(read));
    }

    @Test
    public void nextAndPreviousWrapAtBothEnds() {
        main_read read = read();
        click(read, R.id.activity_player_ib_play);
        android.media.MediaPlayer first = read.player;
        // Previous from the first phrase wraps to the last one and releases the old player; a new
        // player then holds the new phrase.
        click(read, R.id.activity_player_ib_previous);
        shows(read, "谢谢", "Thank you");
        assertEquals(END, state(first));
        // Next from the last phrase wraps back to the first, and then moves on in order.
        click(read, R.id.activity_player_ib_next);
        shows(read, "买单", "The bill please");
        click(read, R.id.activity_player_ib_next);
        shows(read, "你好", "Hello");
    }

    @Test
    public void completionPlaysTheNextOneSecondLater() {
        main_read read = read();
        click(read, R.id.activity_player_ib_play);
        android.media.MediaPlayer first = read.player;
        // At 1000 ms the clip completes and its player is released.
        idle(1000);
        assertEquals(END, state(first));
        // The next phrase waits one more second: at 999 ms the first is still shown, and one more
        // ms brings the second, already started.
        idle(999);
        shows(read, "买单", "The bill please");
        idle(1);
        shows(read, "你好", "Hello");
        assertEquals(STARTED, state(read.player));
    }

    @Test
    public void pausePausesAndTheIconFollows() {
        main_read read = read();
        click(read, R.id.activity_player_ib_play);
        // A second press on play pauses the player instead of restarting it.
        click(read, R.id.activity_player_ib_play);
        assertEquals(PAUSED, state(read.player));
        assertEquals(R.drawable.player_btn_play_style, icon(read));
    }

    private static Dialog grid(main_read read) {
        // The grid button is the second child of the bar, which is the first child of the text's
        // parent; the dialog it opens is the latest one.
        ViewGroup bar = (ViewGroup) ((ViewGroup) read.findViewById(R.id.textOrg).getParent()).getChildAt(0);
        bar.getChildAt(1).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aCategoryListsOnlyItsPhrasesFromTheFirst() {
        main_read read = read();
        ListView list = read.findViewById(R.id.rlistView);
        // Selecting row 2 first shows that picking a category resets playback to that category's
        // first phrase.
        list.performItemClick(null, 2, 2);
        Dialog dialog = grid(read);
        GridView grid = dialog.findViewById(R.id.gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Picking category 1 of the 3 dismisses the grid and leaves only that category's 3 phrases
        // in the list.
        grid.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(3, count(read));
        click(read, R.id.activity_player_ib_play);
        shows(read, "买单", "The bill please");
        click(read, R.id.activity_player_ib_next);
        shows(read, "多少钱?", "How much ?");
    }

    @Test
    public void theMenuKeyClosesTheGrid() {
        Dialog dialog = grid(read());
        assertTrue(dialog.isShowing());
        // A menu key-down alone is enough to close the grid.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void wordListReadsTheSavedWords() {
        Main main = registeredMain("901");
        // Each word is searched, then added to the word list from its search result.
        for (String word : new String[] {"谢谢", "你好"}) {
            main.searchInput.setText(word);
            click(main, R.id.main_searchBtn);
            click(main, R.id.addwordlistSBT);
        }
        main_readfav fav = open(main, R.id.main_tab1, R.id.main_readfavBtn, main_readfav.class);
        assertEquals(2, count(fav));
        click(fav, R.id.activity_player_ib_play);
        // The word list starts at 你好, even though 谢谢 was added first.
        shows(fav, "你好", "Hello");
        // Playing leaves the phrase's audio in files/tmp.mp3, the file the shadow player was told
        // about, and its length is checked exactly.
        assertEquals(6460, new File(root() + "files/tmp.mp3").length());
        android.media.MediaPlayer first = fav.player;
        click(fav, R.id.activity_player_ib_previous);
        shows(fav, "谢谢", "Thank you");
        assertEquals(END, state(first));
        click(fav, R.id.activity_player_ib_next);
        shows(fav, "你好", "Hello");
        // 2000 ms covers the 1000 ms clip plus the one-second gap, so playback wraps from 你好 to
        // 谢谢.
        idle(2000);
        shows(fav, "谢谢", "Thank you");
        click(fav, R.id.activity_player_ib_play);
        assertEquals(PAUSED, state(fav.player));
        assertEquals(R.drawable.player_btn_play_style, icon(fav));
    }

    @Test
    public void anEmptyWordListOpensWithoutACrash() {
        main_readfav fav = open(registeredMain("901"), R.id.main_tab1, R.id.main_readfavBtn, main_readfav.class);
        // With no rows, play, next and previous must not throw, and both text views stay empty.
        assertEquals(0, count(fav));
        click(fav, R.id.activity_player_ib_play);
        click(fav, R.id.activity_player_ib_next);
        click(fav, R.id.activity_player_ib_previous);
        shows(fav, "", "");
    }
}
