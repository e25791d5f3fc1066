/*
 * Exercises Main: phrase lookup with its translation and audio, search suggestions, the
 * phrase-list popup, lookup of a phrase through web view clients and the server, the saved word
 * list, the ads prompt, settings, the menu and both exit paths. Lookups set searchInput, click the
 * search button and idle the main looper. A lookup writes its audio to files/tmp.mp3, which the
 * tests compare with the phrase book or word list. The products string given to registeredMain
 * decides whether the sound button is enabled: it is with "901" and not with an empty string.
 */
package com.bririren.cangjie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends AppTestBase {

    private static void lookUp(Main main, String text) {
        main.searchInput.setText(text);
        main.findViewById(R.id.main_searchBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the file that each lookup writes its audio to.
     */
    private static byte[] tmpAudio() throws Exception {
        return Files.readAllBytes(new File(root() + "files/tmp.mp3").toPath());
    }


    @Test
    public void lookupShowsTranslationAndAudioAndTheProductRulesTheSoundButton() throws Exception {
        Main main = registeredMain("901");
        lookUp(main, "你好");
        assertEquals("Hello", main.showText.getText().toString());
        // The audio is compared byte for byte with the phrase book's entry.
        assertArrayEquals(Main.phraseBook.getPhraseAudio("你好"), tmpAudio());
        assertTrue(main.soundButton.isEnabled());
        lookUp(main, "谢谢");
        assertEquals("Thank you", main.showText.getText().toString());
        assertArrayEquals(Main.phraseBook.getPhraseAudio("谢谢"), tmpAudio());
        // An empty lookup leaves the previous translation shown.
        lookUp(main, "");
        assertEquals("Thank you", main.showText.getText().toString());

        // A second Main with no products shows the same lookup with the sound button disabled.
        Main without = registeredMain("");
        lookUp(without, "谢谢");
        assertFalse(without.soundButton.isEnabled());
    }

    @Test
    public void suggestionsMatchPrefixOrInnerWord() {
        Main main = registeredMain("");
        ListTextAdapter adapter = (ListTextAdapter) main.searchInput.getAdapter();
        adapter.getFilter().filter("你好");
        shadowOf(Looper.getMainLooper()).idle();
        // "你好" and its inner character "好" each leave 2 suggestions, and an empty filter leaves
        // every phrase.
        assertEquals(2, adapter.getCount());
        adapter.getFilter().filter("好");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, adapter.getCount());
        adapter.getFilter().filter("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Main.phraseBook.getAllPhrases().size(), adapter.getCount());

        // Phrases with spaces: "机" matches the start of the word after the space in "去 机场" and
        // nothing in "坐 地铁", so one item remains.
        ListTextAdapter spaced = new ListTextAdapter(main, new java.util.ArrayList<String>(java.util.Arrays.asList("去 机场", "坐 地铁")));
        spaced.getFilter().filter("机");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spaced.getCount());
        assertEquals("去 机场", spaced.getItem(0));
    }

    @Test
    public void phraseListPopupLooksUpTheChosenPhrase() {
        Main main = registeredMain("");
        clickText(main, R.string.main_phrase_list);
        ListView list = (ListView) shadowOf(main.listPopup).getView();
        // The popup's row index is the phrase's index in getAllPhrases.
        shadowOf(list).performItemClick(Main.phraseBook.getAllPhrases().indexOf("谢谢"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Thank you", main.showText.getText().toString());
        assertFalse(main.listPopup.isShowing());
    }

    @Test
    public void onlineLookupFetchesSpeechOrShowsTheError() throws Exception {
        Main main = registeredMain("901");
        lookUp(main, "早上好");
        // 早上好 opens the progress dialog instead of showing a translation at once.
        assertTrue(main.progressDialog.isShowing());
        PageDialogWebViewClient client = new PageDialogWebViewClient(main, "早上好", new TextView(main));
        client.onPageFinished(new WebView(main), "");
        // Two page-finished calls in a row; the dialog must end up dismissed.
        client.onPageFinished(new WebView(main), "");
        assertFalse(main.progressDialog.isShowing());
        main.showText.setText("Good morning");
        // The positive button of the latest alert empties showText, checked by setting text into
        // it first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", main.showText.getText().toString());

        // The title received becomes showText. At this point no server has been started, so the
        // sound button ends on common_error and adding the word is disabled.
        new PageChromeClient(main).onReceivedTitle(null, "早上好");
        assertEquals("早上好", main.showText.getText().toString());
        waitFor(main, R.string.common_error);
        assertFalse(main.addWordButton.isEnabled());

        startServer();
        new PageChromeClient(main).onReceivedTitle(null, "早上好");
        // With the server up, the same title gets audio: sound and add are enabled and tmp.mp3
        // starts with the RIFF header.
        waitFor(main, R.string.phrase_btn1);
        assertTrue(main.soundButton.isEnabled());
        assertTrue(main.addWordButton.isEnabled());
        assertEquals("RIFF", new String(tmpAudio(), 0, 4, "US-ASCII"));
        main.addWordButton.performClick();
        // Saving stores the fetched audio in the word list under the phrase.
        assertArrayEquals(tmpAudio(), Main.wordList.getSoundData("早上好"));
    }

    @Test
    public void notesShowInOneDialogWhateverPagesLoad() {
        Main main = registeredMain("");
        WebView web = new WebView(main);
        ContentWebViewClient client = new ContentWebViewClient(main, web);
        // Two page-finished calls, after which the latest alert dialog is showing.
        client.onPageFinished(web, "");
        client.onPageFinished(web, "");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 s, until the sound button shows the given text,
     * then asserts it.
     */
    private static void waitFor(Main main, int soundText) throws InterruptedException {
        String text = main.getString(soundText);
        for (int i = 0; i < 100 && !text.contentEquals(main.soundButton.getText()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, main.soundButton.getText().toString());
    }

    @Test
    public void savedPhrasesGoToTheWordListOnce() {
        Main main = registeredMain("");
        main.searchInput.setText("");
        // With an empty input, adding saves nothing.
        main.addWordButton.performClick();
        assertEquals(0, Main.wordList.getAllWords().size());
        lookUp(main, "买单");
        main.addWordButton.performClick();
        assertEquals(main.getString(R.string.main_saveok), main.addWordButton.getText().toString());
        ListView favList = main.findViewById(R.id.main_favList);
        assertEquals("买单", favList.getAdapter().getItem(0));
        assertEquals("The bill please", Main.wordList.getTranslation("买单"));
        // Saving the same phrase again shows main_senexsite and keeps one entry.
        main.addWordButton.performClick();
        assertEquals(main.getString(R.string.main_senexsite), main.addWordButton.getText().toString());
        assertEquals(1, Main.wordList.getAllWords().size());
    }

    @Test
    public void wordListShowsCardsFillsTheBoxAndDeletes() {
        Main main = registeredMain("");
        lookUp(main, "谢谢");
        main.addWordButton.performClick();
        ListView favList = main.findViewById(R.id.main_favList);
        // Clicking a saved row fills favSearchInput and opens a card with the translation; trim
        // drops padding around the card text.
        shadowOf(favList).performItemClick(0);
        assertEquals("谢谢", main.favSearchInput.getText().toString());
        TextView card = ShadowDialog.getLatestDialog().findViewById(R.id.infos);
        assertEquals("Thank you", card.getText().toString().trim());
        ShadowDialog.getLatestDialog().findViewById(R.id.info_positivebtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Deleting shows main_delok on the button and empties the list.
        main.findViewById(R.id.delwordlistBT).performClick();
        assertEquals(main.getString(R.string.main_delok), ((TextView) main.findViewById(R.id.delwordlistBT)).getText().toString());
        assertEquals(0, favList.getAdapter().getCount());
    }

    @Test
    public void adsAreAskedForOnceThePagerIsMeasured() {
        Main main = registeredMain("");
        // The latest alert is the ads prompt, which startFrom waited for; declining hides adView.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, main.adView.getVisibility());
    }

    @Test
    public void settingsTabsMenuAndCoins() {
        Main main = registeredMain("");
        // The friends tab selects page 2 and the settings tab page 3.
        main.friendsTab.performClick();
        assertEquals(2, main.viewPager.getCurrentItem());
        assertEquals(2, main.currentTab);
        main.settingsTab.performClick();
        assertEquals(3, main.viewPager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox autoUpdate = main.findViewById(R.id.main_autoupdate);
        // Checking auto-update leaves both the database value and the app's value at 0.
        autoUpdate.setChecked(true);
        CommonDb db = CommonDb.getInstance();
        db.openDatabase(root() + "engine");
        assertEquals(0, db.getAutoUpdate());
        db.close();
        assertEquals(0, app().getAutoUpdate());
        ((CheckBox) main.findViewById(R.id.main_language)).setChecked(true);
        assertEquals(1, app().getLanguageState());

        // The label is main_coins followed by the app's download state, 35 here.
        app().setDownloadState(35);
        main.updateCoinDisplay();
        assertEquals(main.getString(R.string.main_coins) + "35", ((TextView) main.findViewById(R.id.main_coins)).getText().toString());

        // The menu key opens menuPopup; its exit item opens Exit, whose cancel finishes Exit and
        // not Main.
        main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.menuPopup.findViewById(R.id.main_menuExit).performClick();
        Exit exit = next(main, Exit.class);
        clickText(exit, R.string.btn_cancel);
        assertTrue(exit.isFinishing());
        assertFalse(main.isFinishing());
        // The settings exit button goes through ExitFromSettings, and exit_ok finishes Main.
        clickText(main, R.string.main_exit);
        clickText(next(main, ExitFromSettings.class), R.string.exit_ok);
        assertTrue(main.isFinishing());
    }
}
