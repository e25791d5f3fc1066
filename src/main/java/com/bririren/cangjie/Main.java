/*
 * The app's main screen: a ViewPager of four pages (phrase lookup, saved word list, category grid
 * with downloadable content packs, settings) under four tab icons that switch pages and follow the
 * pager. onCreate opens the phrase book on the engine file and the word list on the favoris file
 * under the root directory, keeps both in static fields, and only then builds the pages that read
 * them. Content packs move from loadItemList, which adds one row and progress bar per pack keyed
 * by its address, through a download to onSaveMediaFile, which saves the file and calls
 * loadGridIcons. That method hands the first waiting pack to MainDbUpgradeTask, or else redraws
 * the category grid from the engine database.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import ads.AdView;

public class Main extends Activity {

	/**
	 * Set to each Main as it is created, so it refers to the most recently created one.
	 */
	public static Main instance = null;
	/**
	 * Shared singletons opened in onCreate on the engine and favoris files; the lookup, the word
	 * card and the word list read them.
	 */
	public static PhraseDb phraseBook;
	public static WordListDatabase wordList;

	/**
	 * Default lookup address, passed to ShareVars.serverUrl together with a path before the
	 * encoded text is appended.
	 */
	private String lookupUrl = "http://www.vendor.example/lookup/index.asp?text=";
	String decodeKey = "DECODE_KEY_PLACEHOLDER_00000000";

	// Page 0: lookup
	AutoCompleteTextView searchInput;
	TextView showText;
	Button soundButton;
	Button addWordButton;
	/**
	 * The last text found in the phrase book; only that path of showPhrase sets it, so an online
	 * lookup leaves the earlier value in place.
	 */
	String pendingText = "";
	Handler handler = new Handler();
	/**
	 * Posted on handler after a phrase book entry is shown, so it runs after showPhrase returns.
	 */
	Runnable refreshTask = new MainEnableButtonsRunnable(this);
	Runnable hideTask = new MainShowErrorRunnable(this);
	Context appContext;
	String language;
	MediaPlayer player;
	boolean soundPlaying = false;
	ProgressDialog progressDialog;
	/**
	 * Both dialogs are built once in onCreate and only shown later: listPopup by showPhraseList,
	 * menuPopup by the menu key.
	 */
	AlertDialog listPopup;
	AlertDialog menuPopup;

	// Page 1: word list
	EditText favSearchInput;
	private ListView favList;

	// Page 2: reader, category icons and content packs
	private GridView iconGrid;
	LinearLayout packList;
	/**
	 * Maps a pack's address to its row's ProgressBar, whose max is the pack's byte count; a later
	 * loadItemList replaces entries with the same address but does not clear the others.
	 */
	HashMap progressBars = new HashMap();
	/**
	 * Maps a pack's address to its DownloadTask, which PackClickListener looks up to stop the
	 * download when pause is pressed.
	 */
	HashMap downloadTasks = new HashMap();
	/**
	 * Packs waiting to be merged; each entry must contain '#', and the field after the first '#'
	 * names the saved file that loadGridIcons checks for.
	 */
	ArrayList pendingUrls = new ArrayList();
	/**
	 * Receives DownloadTask's progress messages, in which what is 1, arg1 the newly read bytes and
	 * obj the pack address.
	 */
	Handler uiHandler = new DownloadHandler(this);

	// Page 3: settings
	private TextView coinText;

	// Tabs
	ViewPager viewPager;
	ImageView weixinTab, addressTab, friendsTab, settingsTab;
	int currentTab = 0;
	/**
	 * Left edges of the four tabs, each a quarter of the screen width, set once in onCreate.
	 */
	int tabOrigin, tabPos1, tabPos2, tabPos3;

	// Ads
	Timer timer;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Locked to portrait; the tab positions below are computed once from the current screen
		// width.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		instance = this;
		appContext = getApplicationContext();
		language = ((ShareVars) getApplication()).getLanguage();

		// Both databases are opened before any page is built, because the suggestion adapter, the
		// phrase list and the word list below read from them.
		phraseBook = PhraseDb.getInstance();
		phraseBook.openDatabase(((ShareVars) getApplication()).getRootDirPath() + "engine");
		wordList = WordListDatabase.getInstance();
		wordList.openDatabase(((ShareVars) getApplication()).getRootDirPath() + "favoris");

		LayoutInflater inflater = LayoutInflater.from(this);
		View lookupPage = inflater.inflate(R.layout.main_tab_lookup, null);
		View wordsPage = inflater.inflate(R.layout.main_tab_words, null);
		View readPage = inflater.inflate(R.layout.main_tab_read, null);
		View settingsPage = inflater.inflate(R.layout.main_tab_settings, null);

		// Page 0
		searchInput = (AutoCompleteTextView) lookupPage.findViewById(R.id.main_searchInput);
		// Suggestions come from every phrase in the phrase book; the same list fills the phrase
		// list dialog built below.
		searchInput.setAdapter(new ListTextAdapter(this, phraseBook.getAllPhrases()));
		searchInput.setOnItemClickListener(new SuggestionClickListener(this));
		lookupPage.findViewById(R.id.main_searchBtn).setOnClickListener(new SearchClickListener(this));
		showText = (TextView) lookupPage.findViewById(R.id.main_showText);
		soundButton = (Button) lookupPage.findViewById(R.id.main_soundBtn);
		soundButton.setOnClickListener(new PlayClickListener(this));
		addWordButton = (Button) lookupPage.findViewById(R.id.addwordlistSBT);
		addWordButton.setOnClickListener(new SaveWordListener(this));

		ListView phraseList = new ListView(this);
		phraseList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, phraseBook.getAllPhrases()));
		phraseList.setOnItemClickListener(new DialogItemClickListener(this));
		listPopup = new AlertDialog.Builder(this).setView(phraseList)
				.setNegativeButton(getResources().getString(R.string.common_close), new CancelDialogListener(this)).create();

		// Page 1
		favSearchInput = (EditText) wordsPage.findViewById(R.id.main_favSearchInput);
		wordsPage.findViewById(R.id.main_favSearchBtn).setOnClickListener(new MainSearchClickListener(this));
		wordsPage.findViewById(R.id.delwordlistBT).setOnClickListener(new DeleteWordListener(this));
		wordsPage.findViewById(R.id.main_readfavBtn).setOnClickListener(new MainFavoriteClickListener(this));
		favList = (ListView) wordsPage.findViewById(R.id.main_favList);
		favList.setOnItemClickListener(new WordItemClickListener(this));
		// Must come after favList is assigned above, since refreshFavorites sets its adapter.
		refreshFavorites();

		// Page 2
		readPage.findViewById(R.id.main_readBtn).setOnClickListener(new ReadClickListener(this));
		iconGrid = (GridView) readPage.findViewById(R.id.main_iconGrid);
		packList = (LinearLayout) readPage.findViewById(R.id.main_packList);
		// pendingUrls is still empty at this point, so loadGridIcons draws the grid directly.
		loadGridIcons();
		// Rebuilds the pack rows from the server; if the request fails the list stays empty.
		loadItemList();

		// Page 3
		CheckBox autoUpdate = (CheckBox) settingsPage.findViewById(R.id.main_autoupdate);
		// Checked means a stored auto-update value of 0, the same mapping AutoUpdateSwitchListener
		// writes back when the box changes.
		autoUpdate.setChecked(((ShareVars) getApplication()).getAutoUpdate() == 0);
		autoUpdate.setOnCheckedChangeListener(new AutoUpdateSwitchListener(this));
		CheckBox japanese = (CheckBox) settingsPage.findViewById(R.id.main_language);
		japanese.setChecked(((ShareVars) getApplication()).getLanguageState() == 1);
		japanese.setOnCheckedChangeListener(new LanguageSwitchListener(this));
		coinText = (TextView) settingsPage.findViewById(R.id.main_coins);
		updateCoinDisplay();

		// Menu
		View menuView = inflater.inflate(R.layout.main_menu, null);
		menuView.findViewById(R.id.main_menuExit).setOnClickListener(new ExitClickListener(this));
		menuPopup = new AlertDialog.Builder(this).setView(menuView)
				.setPositiveButton(getResources().getString(R.string.common_close), new ConfirmDialogListener(this)).create();
		// Keys pressed while the menu popup has focus go to DialogKeyListener rather than to
		// onKeyDown.
		menuPopup.setOnKeyListener(new DialogKeyListener(this));

		// Tabs and pages
		ArrayList views = new ArrayList();
		// The order added fixes the page indices (0 lookup, 1 word list, 2 reader, 3 settings)
		// that the TabSwitchListener indices and TabChangeListener rely on.
		views.add(lookupPage);
		views.add(wordsPage);
		views.add(readPage);
		views.add(settingsPage);
		viewPager = (ViewPager) findViewById(R.id.main_viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(this, views));
		viewPager.setOnPageChangeListener(new TabChangeListener());
		weixinTab = (ImageView) findViewById(R.id.main_tab0);
		addressTab = (ImageView) findViewById(R.id.main_tab1);
		friendsTab = (ImageView) findViewById(R.id.main_tab2);
		settingsTab = (ImageView) findViewById(R.id.main_tab3);
		weixinTab.setOnClickListener(new TabSwitchListener(this, 0));
		addressTab.setOnClickListener(new TabSwitchListener(this, 1));
		// The third tab gets a TabClickListener instead of a TabSwitchListener for page 2.
		friendsTab.setOnClickListener(new TabClickListener(this));
		settingsTab.setOnClickListener(new TabSwitchListener(this, 3));
		// On a 1080-pixel-wide screen tabWidth is 270, giving left edges 0, 270, 540 and 810;
		// integer division drops the remainder, so 1082 pixels also gives 270.
		int tabWidth = getResources().getDisplayMetrics().widthPixels / 4;
		tabOrigin = 0;
		tabPos1 = tabWidth;
		tabPos2 = tabWidth * 2;
		tabPos3 = tabWidth * 3;

		timer = new Timer();
		// PollTask runs every 100 ms, starting 100 ms from now, until onDestroy cancels the timer.
		timer.schedule(new PollTask(this, new LayoutReadyHandler(this)), 100, 100);
	}

	/**
	 * Shows the translation of a phrase of the phrase book and writes its audio to tmp.mp3; any
	 * other text is looked up online.
	 */
	public final void showPhrase(String text) {
		if (phraseBook.containsPhrase(text)) {
			pendingText = text;
			showText.setText(phraseBook.getPhraseText(text));
			try {
				// tmp.mp3 in the app's private files is overwritten on every hit; if writing
				// fails, the text is still shown and refreshTask is still posted.
				FileOutputStream fos = openFileOutput("tmp.mp3", MODE_PRIVATE);
				fos.write(phraseBook.getPhraseAudio(text));
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			handler.post(refreshTask);
		} else {
			// The wait dialog is kept in progressDialog; nothing in this method dismisses it.
			progressDialog = ProgressDialog.show(this, null, getResources().getString(R.string.main_wait));
			WebView webView = new WebView(this);
			webView.setWebViewClient(new PageDialogWebViewClient(this, text, webView));
			webView.setWebChromeClient(new PageChromeClient(this));
			try {
				// The text is form-encoded as UTF-8 before being appended, so "good day" becomes
				// "good+day" and non-ASCII characters become percent-escaped bytes.
				webView.loadUrl(ShareVars.serverUrl(lookupUrl, "/lookup?text=") + URLEncoder.encode(text, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a word of the word list with its translation.
	 */
	public final void showWordCard(String word) {
		CustomDialog card = new CustomDialog(this);
		card.setTitle(word);
		// The translation is followed by two line breaks, the same message shape the tests expect
		// from the mail-error dialog.
		card.setMessage(wordList.getTranslation(word) + "\n\n");
		card.setPositiveListener(new DialogDismissListener(this, card));
	}

	public final void refreshFavorites() {
		// A new adapter is built from the full word list on each call, so added or deleted words
		// appear only after it runs again.
		favList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, wordList.getAllWords()));
	}

	/**
	 * Shows the categories of the engine database with their icons; a downloaded pack that waits
	 * in pendingUrls is merged first, one at a time, once onSaveMediaFile has saved it.
	 */
	public final void loadGridIcons() {
		// All three must hold to merge: a pack waits, the upgrade state is 0, and its saved file
		// exists; for a waiting entry "x#food.db" that file is food.db in the app's private files,
		// where onSaveMediaFile writes it.
		if (!pendingUrls.isEmpty() && ((ShareVars) getApplication()).getDbUpgradeState() == 0
				&& getFileStreamPath(((String) pendingUrls.get(0)).split("#")[1]).exists()) {
			// Only the first waiting entry is passed, and the method returns without redrawing the
			// grid.
			new MainDbUpgradeTask(this).execute(new String[] { (String) pendingUrls.get(0) });
			return;
		}
		PhraseDb engine = PhraseDb.getInstance();
		// The engine database is opened again on each call before its categories are read.
		engine.openDatabase(((ShareVars) getApplication()).getRootDirPath() + "engine");
		List items = new ArrayList();
		// Ids are fetched for as many categories as countCategories reports.
		int[] ids = engine.getCategoryIds(engine.countCategories());
		for (int i = 0; i < ids.length; i++) {
			// An icon path ends in files/<id>.png, the name EngineDbWriter gives each category's
			// icon; for id 7 it is the root directory followed by files/7.png.
			items.add(new MenuItem(((ShareVars) getApplication()).getRootDirPath() + "files/" + ids[i] + ".png",
					engine.getCategoryName(ids[i])));
		}
		iconGrid.setAdapter(new ItemGridAdapter(this, items, iconGrid));
	}

	/**
	 * Lists the vendor's content packs ("ok#title#address#second address#bytes#...") as rows of
	 * packList; a row's pause button carries the file name its pack is saved as.
	 */
	public final void loadItemList() {
		// Old rows are removed first so a second call does not add duplicates.
		packList.removeAllViews();
		try {
			HttpPost httppost = new HttpPost(ShareVars.serverUrl("http://www.vendor.example/api", "/api"));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "packlist"));
			nameValuePairs.add(new BasicNameValuePair("lang", "cj"));
			nameValuePairs.add(new BasicNameValuePair("mail", ((ShareVars) getApplication()).getUserMail()));
			// The form carries action=packlist, lang=cj and the user's mail; the tests drop this
			// packlist post when they count licence requests.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// For a reply "ok#Food#a/food.db#b/food.db#5000", packs[0] is ok and the loop reads
			// one pack at i = 1: title Food, address a/food.db, second address b/food.db, 5000
			// bytes.
			String[] packs = EntityUtils.toString(new DefaultHttpClient().execute(httppost).getEntity()).split("\\#");
			// Each pack takes four fields; a group of fewer than four at the end is skipped, and a
			// first field other than ok lists nothing.
			for (int i = 1; packs[0].equals("ok") && i + 3 < packs.length; i += 4) {
				View row = LayoutInflater.from(this).inflate(R.layout.main_download_item, null);
				((TextView) row.findViewById(R.id.ali_title)).setText(packs[i]);
				// The tag is the text after the last '/', so a/food.db gives food.db; an address
				// without '/' is used whole, since lastIndexOf returns -1.
				row.findViewById(R.id.ali_btn_pauseDownload).setTag(packs[i + 1].substring(packs[i + 1].lastIndexOf('/') + 1));
				ProgressBar bar = (ProgressBar) row.findViewById(R.id.ali_progress);
				// A byte count that is not a number throws NumberFormatException, which the
				// IOException catch below does not take.
				bar.setMax(Integer.parseInt(packs[i + 3]));
				// Keyed by the address, the same value DownloadTask sends as obj in its progress
				// messages.
				progressBars.put(packs[i + 1], bar);
				// The listener gets the address, second address and bytes, which PackClickListener
				// passes to MainDownloadTask.
				PackClickListener listener = new PackClickListener(this, new String[] { packs[i + 1], packs[i + 2], packs[i + 3] });
				// One listener serves both buttons and tells them apart by view id.
				row.findViewById(R.id.ali_btn_startDownload).setOnClickListener(listener);
				row.findViewById(R.id.ali_btn_pauseDownload).setOnClickListener(listener);
				packList.addView(row);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves a downloaded pack under its row's pause button tag, then lets loadGridIcons merge it.
	 */
	public final void onSaveMediaFile(DownloadResult result, String url, View anchorView) {
		try {
			// The file name is the tag loadItemList set on the pause button in anchorView's row;
			// the file goes to the app's files directory, where EngineDbWriter attaches it under
			// that name.
			FileOutputStream fos = openFileOutput(((View) anchorView.getParent()).findViewById(R.id.ali_btn_pauseDownload).getTag().toString(), MODE_WORLD_READABLE);
			fos.write(result.data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Called even if saving failed; loadGridIcons then merges only if the file it looks for
		// exists.
		loadGridIcons();
	}

	public final void updateCoinDisplay() {
		coinText.setText(getResources().getString(R.string.main_coins) + ((ShareVars) getApplication()).getDownloadState());
	}

	/**
	 * Called once the pager has been measured: places the ad view and asks whether to show ads.
	 */
	public final void initAds() {
		adView = new AdView(this);
		((LinearLayout) findViewById(R.id.main_adLayout)).addView(adView);
		new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.main_ad_ask))
				.setPositiveButton(getResources().getString(R.string.main_yes), new PositiveClickListener(this))
				.setNegativeButton(getResources().getString(R.string.main_no), new NegativeClickListener(this)).show();
	}

	/**
	 * Opens the screen whose class a settings button names in its tag.
	 */
	public void openScreen(View view) {
		// The tag must be a full class name for setClassName, for example
		// com.bririren.cangjie.help.
		startActivity(new Intent().setClassName(this, (String) view.getTag()));
	}

	public void showPhraseList(View view) {
		listPopup.show();
	}

	/**
	 * Loads the update notes page and shows it once loaded.
	 */
	public void showNotes(View view) {
		WebView webView = new WebView(this);
		webView.setWebViewClient(new ContentWebViewClient(this, webView));
		webView.loadUrl(ShareVars.serverUrl("http://www.vendor.example/updateDB/upinfo.asp?lang=cj", "/updateDB/upinfo.asp?lang=cj"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key is consumed to show the menu popup; all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			menuPopup.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops PollTask from running after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Follows the pager: the selected page's tab is highlighted, the others are reset.
	 */
	private final class TabChangeListener implements OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		/**
		 * Only the tab whose index matches shows its pressed image; an index outside 0 to 3 leaves
		 * every tab normal.
		 */
		public void onPageSelected(int index) {
			currentTab = index;
			weixinTab.setImageResource(index == 0 ? R.drawable.tab_weixin_pressed : R.drawable.tab_weixin_normal);
			addressTab.setImageResource(index == 1 ? R.drawable.tab_address_pressed : R.drawable.tab_address_normal);
			friendsTab.setImageResource(index == 2 ? R.drawable.tab_find_frd_pressed : R.drawable.tab_find_frd_normal);
			settingsTab.setImageResource(index == 3 ? R.drawable.tab_settings_pressed : R.drawable.tab_settings_normal);
		}
	}
}
