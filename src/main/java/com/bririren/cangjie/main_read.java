/*
 * Plays recorded phrases from the phrase database opened from the "engine" file. onCreate loads
 * every phrase into words and the list, builds a category dialog from the same database, and wires
 * the player buttons and list taps to listener objects that receive this activity. currentIndex is
 * the shared cursor into words. playWord writes the phrase's audio bytes to tmp.mp3, shows the
 * phrase and its translation, and replaces any previous MediaPlayer with a new one. The player is
 * stopped and released both in onStop and in exit_read.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.database.SQLException;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class main_read extends Activity { 
	public static main_read instance = null;
	/**
	 * Raw list of phrases, holding whichever list onCreate or loadCategory fetched last; items
	 * become strings through String.valueOf before playback.
	 */
	List words;
	
	/**
	 * Position in words of the phrase to play; playNext wraps it and loadCategory resets it to 0.
	 */
	int currentIndex = 0;
	/**
	 * Set to 1 when playWord starts audio.
	 */
	int isPlaying = 0;
	
	private ListView wordListView;
	 
	private TextView originalText;
	private TextView translatedText;
	/**
	 * Static, so the opened phrase database is reachable without an activity reference; reassigned
	 * from PhraseDb.getInstance() on each onCreate.
	 */
	public static PhraseDb speechDb;
	
	//Audio Player Object	
	MediaPlayer player;
	/**
	 * Its image switches to the pause drawable when a phrase starts playing.
	 */
	ImageButton playButton;
	private ImageButton previousButton;
	private ImageButton nextButton;

	//Dialog
	private GridView menuGrid;
	private View menuView;
	/**
	 * Dialog whose content is menuView, the category grid; categorie_show displays it.
	 */
	AlertDialog categoryDialog;  
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_read);
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    
        //Get phone parms
	    metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        screenDensity = metric.densityDpi;
        
       
	    
	    try {
        	// The database must be open before the menu is built below, because category counts,
        	// ids and names all come from it; an SQLException while opening is swallowed without a
        	// log.
        	speechDb = PhraseDb.getInstance();            	
			speechDb.openDatabase(((ShareVars)getApplication()).getRootDirPath() + "engine");
		} catch (SQLException e) {
		} 
		
		//Load Dialg menu items
		menuView = View.inflate(this, R.layout.gridview_menu, null);
		categoryDialog = new AlertDialog.Builder(this).create();  
		categoryDialog.setView(menuView);  
		categoryDialog.setOnKeyListener(new ReaderMenuKeyListener(this));
		//Hide the buy button
		Button buyButton = (Button)menuView.findViewById(R.id.menu_buyBtn);
		buyButton.setVisibility(View.GONE);
		
    	menuGrid = (GridView)menuView.findViewById(R.id.gridview);
    	List<MenuItem> items = new ArrayList<MenuItem>();

    	// countCategories is queried twice: once to size the image-path array and once as the
    	// number of ids to fetch.
    	String[] catesImagePath = new String[speechDb.countCategories()];
    	int[] catesId = speechDb.getCategoryIds(speechDb.countCategories());
    	for(int i=0; i<catesId.length; i++){
    		// Icon path is the root directory plus files/ and the id, e.g. id 7 gives
    		// <root>files/7.png.
    		catesImagePath[i] = ((ShareVars)getApplication()).getRootDirPath() + "files/" + String.valueOf(catesId[i]) + ".png";
    		String cateName = speechDb.getCategoryName(catesId[i]);
    		MenuItem item = new MenuItem(catesImagePath[i], cateName);
    		items.add(item);
    	}
    	
		ItemGridAdapter adapter = new ItemGridAdapter(this, items, menuGrid);
		menuGrid.setAdapter(adapter);
		menuGrid.setOnItemClickListener(new ReaderMenuItemListener(this));

	    
	    // Empty default so words is non-null if getAllPhrases throws.
	    words = new ArrayList();
		  
		try {
			words = speechDb.getAllPhrases();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		wordListView = (ListView) findViewById(R.id.rlistView);
		// A cache color hint of 0 (transparent) lets the list background show through while
		// scrolling instead of a solid fill.
		wordListView.setCacheColorHint(0);
		
		try {
			// The adapter wraps the same words list, so list positions line up with indices into
			// words.
			wordListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item,words));
			wordListView.setOnItemClickListener(itemClickListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		originalText = (TextView)findViewById(R.id.textOrg);
		translatedText = (TextView)findViewById(R.id.textTranslate);
		
		playButton = (ImageButton)findViewById(R.id.activity_player_ib_play);
		playButton.setOnClickListener(playClickListener);
		
		previousButton = (ImageButton)findViewById(R.id.activity_player_ib_previous);
		previousButton.setOnClickListener(previousClickListener);
		
		nextButton = (ImageButton)findViewById(R.id.activity_player_ib_next);
		nextButton.setOnClickListener(nextClickListener);	
	}  
	

	
	// Listeners for the player buttons and the list selection
    View.OnClickListener nextClickListener = new ReaderNextListener(this);
    /**
     * Field initializers run during construction, before onCreate, so these four listeners already
     * exist when onCreate attaches them; each receives this activity.
     */
    View.OnClickListener previousClickListener = new ReaderPrevListener(this);
    View.OnClickListener playClickListener = new ReaderPlayPauseListener(this);
    AdapterView.OnItemClickListener itemClickListener = new ReaderSelectionListener(this);
    
    // Screen metrics
	private static DisplayMetrics metric;
	private int screenWidth;
	private int screenHeight;
	private int screenDensity;
    

	
	@Override
    public void onStop(){				    	
    	// Stop comes before release; stopPlayback catches the exception raised when no player
    	// exists yet.
    	stopPlayback();
    	try{
	    	if(player != null){
	    		player.release();
	    	}
    	}
    	catch (Exception ex){
			ex.printStackTrace();
		}
    	super.onStop();
	}
	
	/**
	 * Takes a View so it fits a click-handler signature; shows the category dialog built in
	 * onCreate.
	 */
	public void categorie_show(View view){
		categoryDialog.show();
	}
	
    public void exit_read(View view){
    	// Same teardown as onStop, then finish closes the activity.
    	stopPlayback();
    	try{
	    	if(player != null){
	    		player.release();
	    	}
    	}
    	catch (Exception ex){
			ex.printStackTrace();
		}
    	
    	finish();
    }
    
    /**
     * Order matters: the audio is written to tmp.mp3 first, then the texts are shown, then a fresh
     * player is built on that file.
     */
    private void playWord(String word){
    	if(word != ""){
    				
			FileOutputStream fos = null;
			try {
				// openFileOutput in private mode rewrites tmp.mp3 for each phrase; if it cannot be
				// opened, the method returns before any text or audio changes.
				fos = this.openFileOutput("tmp.mp3",MODE_PRIVATE);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}	
		     	
		
			// The phrase's audio bytes come from the database and are written whole before the
			// text lookups.
			byte[] wa = speechDb.getPhraseAudio(word);
			
			try {
				fos.write(wa);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
			  	    	
	    	// Translation is trimmed, underscores become apostrophes and the first letter is
	    	// uppercased; e.g. "  don_t go " becomes "Don't go", and when getPhraseSign is 1 it
	    	// shows "Don't go ?".
	    	String transText = speechDb.getPhraseText(word).trim();
	    	transText = transText.replace("_", "'");
	    			transText = transText.substring(0,1).toUpperCase() + transText.substring(1,transText.length());
	    	if(speechDb.getPhraseSign(word)==1){
	    		transText = transText + " ?";
	    	}
	    	
	    	originalText.setText(word);
			translatedText.setText(transText);
	    	
			// The existence check and playback use the path under the root directory's files
			// folder; audio only starts when a file is found there.
			File mp3file = new File(((ShareVars)getApplication()).getRootDirPath() +"files" + "/"  + "tmp.mp3");
			
			if(mp3file.exists())
			{
	 		    //Play audio file				
				if(player != null)
					player.release();
				// The previous player is released first, so only one MediaPlayer is held at a
				// time.
				player = new MediaPlayer();	
	 		    try {
	 		        player.setDataSource(((ShareVars)getApplication()).getRootDirPath() + "files" + "/" + "tmp.mp3");
					player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		 		player.setVolume(100.0F,100.0F);
		 		player.start();
		 		Log.v("TAG",word);
		 		// Brings the row at currentIndex into view.
		 		wordListView.smoothScrollToPosition(currentIndex);
		 		isPlaying = 1;
		      	playButton.setImageDrawable(getResources().getDrawable(R.drawable.player_btn_pause_style));
		      	// The completion listener is attached after start and receives this activity.
		      	player.setOnCompletionListener(new ReaderCompletionListener(this));
			}
			else{
			  Log.v("TAG","file no exists");
			}    	
    	}    	
    }
    
    /**
     * Stops only a player that is playing; a null player raises an exception that is caught and
     * printed.
     */
    private void stopPlayback(){
		try{
			if(player.isPlaying()){
				player.stop();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
    }
    
    public final void playCurrent(){  		
      		// An index greater than the list size resets to 0.
      		if(currentIndex > words.size()){	     		
	      		currentIndex = 0;
	        }        			      		    	
    		
    	    	// An empty list plays nothing.
    	    	if(words.size()>0){ 
	   		      	// Both branches play words.get(currentIndex); the else also clamps a zero or
	   		      	// negative index to 0, e.g. -2 becomes 0.
	   		      	if(currentIndex > 0){
	   		      		playWord(String.valueOf(words.get(currentIndex)));
	   		      	}
	   		      	else{
	   		      		currentIndex=0;
	   		      		playWord(String.valueOf(words.get(currentIndex)));
	   		      	}
    	    	}
    }
    /**
     * cateID 0 selects every phrase, any other id selects that group's phrases. Each query runs
     * twice, once for the adapter and once for words, so the list shown and the list indexed are
     * separate objects; currentIndex goes back to 0 either way.
     */
    public final void loadCategory(int cateID){   
    		if(cateID != 0){
    			try {
    				wordListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item,speechDb.getPhrasesByGroup(cateID)));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    				
    				try {
    					words = speechDb.getPhrasesByGroup(cateID);
    				} catch (Exception e1) {
    					e1.printStackTrace();
    				}       			
    		}
    		else{
    			try {
    				wordListView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item,speechDb.getAllPhrases()));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    				
    				try {
    					words = speechDb.getAllPhrases();
    				} catch (Exception e1) {
    					e1.printStackTrace();
    				}  
    		}
    		currentIndex = 0;
    }  
    
    /**
     * Pauses without releasing, so the player keeps its position; errors, including a null player,
     * are caught.
     */
    public final void pausePlayback(){
		try{
			if(player.isPlaying()){
				player.pause();
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
    }
    
    public final void playNext(){ 	    	
    		// Advances with wrap-around, e.g. with 5 words index 4 goes to 0 and index 2 goes to
    		// 3, then plays that entry.
    		currentIndex = currentIndex == (words.size()-1) ? 0 : currentIndex + 1;  		
			playCurrent();
    }
}
