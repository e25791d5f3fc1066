/*
 * Gives read-only access to a phrase database that has a categorie table and a phrases table. The
 * category methods find rows by gid or by position in gid order, and the phrase methods find rows
 * by their pcn text. Text sent to the database passes through escapeForDb and text read back
 * passes through unescapeFromDb, so callers work with the readable form while the rows hold
 * substitutes for ?, apostrophe and comma. Phrase text is stored encrypted in the pen column and
 * decrypted with AesUtil, using a key built from cipherKey. openDatabase must succeed before any
 * lookup, because the handle starts null.
 */
package com.bririren.cangjie;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 *  PhraseDb
 *  This is a singleton used to manage the contents of the phrase database.
 */
public class PhraseDb { 

    // Output tag.
    private static final String LOG_TAG = PhraseDb.class.getName();
           	
    // Static instance variable.
    private static PhraseDb INSTANCE = new PhraseDb();

    // Our database.
    SQLiteDatabase database = null;
    
    //The Key.
    private String cipherKey = "PHRASE_TEXT_KEY_PLACEHOLDER_000000000000000";     
    
    /**
     * Private constructor.
     */
    private PhraseDb () { }

    
    /**
     *  Get the current instance.
     *  @return current instance.
     */
    public static PhraseDb getInstance () {
        return INSTANCE;
    }
    
    /**
     *  Open the database.
     *  @return success.
     */
    public final boolean openDatabase (String path) {

        boolean success = true;
        
        try {
        	// 检查读取权限
        	File file = new File(path);
            // The file is opened read-only, so only the readable check matters. On failure, any
            // handle from an earlier open is kept.
            if (file.exists() && file.isFile() && file.canRead()) {
            	
            	database = SQLiteDatabase.openDatabase(path,
            												    null,
            												    SQLiteDatabase.OPEN_READONLY);
            } else {
                Log.d(LOG_TAG, "inited failed by file read");
                success = false;
            }
        }
        catch (Exception ex) {
            Log.e(LOG_TAG, "Open database exception", ex);
            success = false;
        }
        
        return success;
    }
    
    /**
     * Get the count of categories in the database.
     * @return count.
     */
    public final int countCategories () {

        int count = 0;
        Cursor cursor = null;
        try {
            // Any error, including a missing table or a call before openDatabase, is caught and
            // leaves count at 0; the finally block closes the cursor on both paths.
            cursor = database.rawQuery("select count(*) from categorie", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        catch (Exception ex)  {
            ex.printStackTrace();
        } 
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return count;
    }
    
    /**
     * Get the gid at a position, ordered by gid.
     * @param index position.
     * @return gid, 0 if not found.
     */
    public final int getCategoryId (int index) {

    	int gid = 0;
    	String[] columns = new String[] {
                "gid"
             };
    	
    	// Rows are sorted by gid so that index points to a stable position, and the loop walks the
    	// rows until it reaches that position. For gids 3, 5 and 9, index 2 returns 9, while index
    	// 3 or a negative index never matches and returns 0.
    	Cursor cursor = database.query("categorie",
				                        columns,
				                        null, null, null, null, "gid", null);
    	if (cursor != null) {
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	if (i == index) {
            		gid = cursor.getInt(0);
            		break;
            	}
            	i++;
                cursor.moveToNext();
            }
            cursor.close();
        }

        return gid;
    }
    
    /**
     * Get the phrase at a position, ordered by pcn.
     * @param index position.
     * @return phrase, "" if not found.
     */
    public final String getPhrase (int index) {

    	String phrase = "";
    	String[] columns = new String[] {
                "pcn"
             };
    	
    	// Walks the rows by position like getCategoryId, but over phrases sorted by pcn. The
    	// stored text is unescaped before it is returned, and an out-of-range index gives "".
    	Cursor cursor = database.query("phrases",
				                        columns,
				                        null, null, null, null, "pcn", null);
    	if (cursor != null) {
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	if (i == index) {
            		phrase = unescapeFromDb(cursor.getString(0));
            		break;
            	}
            	i++;
                cursor.moveToNext();
            }
            cursor.close();
        }

        return phrase;
    }
    
    /**
     * Get the gid's in the database.
     * @param the count of categories.
     * @return gids.
     */
    public final int[] getCategoryIds (int count) {

    	// count fixes the array size before any row is read. It must be at least the number of
    	// categorie rows, which countCategories returns, or the store below throws
    	// ArrayIndexOutOfBoundsException; any extra slots stay 0.
    	int[] gids = new int[count];
    	String[] columns = new String[] {
                "gid"
             };
    	
    	Cursor cursor = database.query("categorie",
				                        columns,
				                        null, null, null, null, "gid", null);
    	if (cursor != null) {
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	// Fills the slots in gid order, the same order getCategoryId uses, so gids[i]
            	// equals getCategoryId(i).
            	gids[i++] = cursor.getInt(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return gids;
    }
    
    /**
     * Get a category Name.
     * @param gid.
     * @return name.
     */
    public final String getCategoryName (int gid) {

        String name = "";
        String[] columns = new String[] {
            "gname"
        };
        
    	// Matches a single gid; when no row has it, name stays "".
    	Cursor cursor = database.query("categorie",
    								   columns,
                                       "gid=" + gid,
                                       null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	name = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return name;
    }
    
    /**
     * 去除不合法字符
     * @param str
     * @return
     */
    private static String escapeForDb(String str) {
    	// The order matters: ? is dropped first, then each apostrophe becomes _ and each comma
    	// becomes $, and finally the ends are trimmed. For example, "it's, ok?" becomes "it_s$
    	// ok".
    	str = str.replace("?", "");
    	str = str.replace("'", "_");
    	str = str.replace(",", "$");
        str = str.trim();
        return str;
    }
    
    /**
     * 还原为数据库字符
     * @param str
     * @return
     */
    private static String unescapeFromDb(String str) {
    	// Reverses escapeForDb for stored text: _ and @ both become an apostrophe and $ becomes a
    	// comma, so "it_s$ ok" reads back as "it's, ok". A dropped ? cannot come back, and any
    	// underscore in the stored text turns into an apostrophe.
    	str = str.replace("_", "'");
		str = str.replace("@", "'");
		str = str.replace("$", ",");
        str = str.trim();
        return str;
    }
    
    /**
     * Get a category Image.
     * @param gid.
     * @return image.
     */
    public final byte[] getCategoryImage (int gid) {

        byte[] imageBinary = null;
        String[] columns = new String[] {
            "gimg"
        };
        
    	// Returns the raw gimg bytes for the gid, or null when no row matches.
    	Cursor cursor = database.query("categorie",
    								   columns,
                                       "gid=" + gid,
                                       null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	imageBinary = cursor.getBlob(0);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return imageBinary;
    }
    
    /**
     * Get a Phrase Sign.
     * @param phrase key.
     * @return sign.
     */
    public final int getPhraseSign (String pcn) {

    	// The key is escaped first so that it matches the form stored in pcn. An entry from
    	// getPhrasesByGroup that ends in the ? marker loses that ? here and so still finds its
    	// row.
    	pcn = escapeForDb(pcn);
    	
        int sign = 0;
        String[] columns = new String[] {
            "sign"
        };
        
    	Cursor cursor = database.query("phrases",
    								   columns,
                                       "pcn='" + pcn + "'",
                                       null, null, null, null, null);
        // sign stays 0 when no row has this pcn.
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	sign = cursor.getInt(0);
            }
            cursor.close();
        }
        return sign;
    }
    
    /**
     * Get a phrase audio.
     * @param pcn text.
     * @return audio.
     */
    public final byte[] getPhraseAudio (String pcn) {
        
    	if(pcn!=""){
    	pcn = escapeForDb(pcn);
    	
        byte[] audioBinary = null;
        String[] columns = new String[] {
        	"pass"
        };
        
    	// Reads the pass blob for the escaped key; audioBinary stays null when no row matches.
    	Cursor cursor = database.query("phrases",
    								   columns,
                                       "pcn='" + pcn + "'",
                                       null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
            	audioBinary = cursor.getBlob(0);
            }
            cursor.close();
        }
        return audioBinary;
    	}else{
    		return null;
    	}
    }
    
    /**
     * Get a Phrase Text.
     * @param phrase key.
     * @return pen.
     */
    public final String getPhraseText (String pcn) {
    	
    	if(pcn!=""){
    	pcn = escapeForDb(pcn);
    	
    	String phraseText = "";
        String[] columns  = new String[] { "pen", "sign" };
        
    	Cursor cursor = database.query("phrases",
    								   columns, "pcn='" + pcn + "'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String encText = "";
            if (!cursor.isAfterLast()) {
            	// The stored pen value is ciphertext, and it is decrypted only when a matching row
            	// exists.
            	encText = new String(cursor.getString(0));
            	/*** 生成key ***/
                String keysrc = cipherKey;
                // Builds phraseKey by joining fixed slices of cipherKey: five slices counted from
                // the start and nine from the end, 20 characters in all, which are then
                // lowercased. Changing cipherKey's length shifts the end-relative slices and so
                // changes the key.
                String phraseKey = keysrc.substring(0, 1);
                phraseKey += keysrc.substring(3, 5);
                phraseKey += keysrc.substring(7, 9);
                phraseKey += keysrc.substring(12, 14);
                phraseKey += keysrc.substring(17, 19);
                phraseKey += keysrc.substring(keysrc.length()-24, keysrc.length()-22);
                phraseKey += keysrc.substring(keysrc.length()-17, keysrc.length()-16);
                phraseKey += keysrc.substring(keysrc.length()-15, keysrc.length()-13);
                phraseKey += keysrc.substring(keysrc.length()-12, keysrc.length()-11);
                phraseKey += keysrc.substring(keysrc.length()-8, keysrc.length()-7);
                phraseKey += keysrc.substring(keysrc.length()-6, keysrc.length()-5);
                phraseKey += keysrc.substring(keysrc.length()-5, keysrc.length()-4);
                phraseKey += keysrc.substring(keysrc.length()-4, keysrc.length()-3);
                phraseKey += keysrc.substring(keysrc.length()-1, keysrc.length());
                phraseKey = phraseKey.toLowerCase();
                
        	    // The pen column must have been encrypted with this same phraseKey for the result
        	    // to be the readable phrase.
        	    phraseText  = AesUtil.decrypt(encText, phraseKey);
            }
         // Close the cursor.
            cursor.close();
            // Unescaping runs after decryption, and also when no row was found; in that case it
            // receives "" and returns "".
            phraseText = unescapeFromDb(phraseText);
        }
        return phraseText;
    	}else{
    		return "";
    	}
    }
    
    /**
     * Get Phrases in the category.
     * @param gid.
     * @return phrases.
     */
    public final List getPhrasesByGroup (int gid) {
        List phrases = new ArrayList();
        String[] tableColumns = new String[] {
                "pcn", "sign"
             };
        
    	// Rows are limited to one category through the groups column and sorted by pcn.
    	Cursor cursor = database.query("phrases", tableColumns, "groups=" + gid, null,
    								   null, null, "pcn", null);
        if (cursor != null) {
        	String temp = "";
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
            	// A sign of "1" is marked by appending ? to the readable phrase. Because
            	// escapeForDb strips ?, the marked string still works as a key for getPhraseSign,
            	// getPhraseAudio, getPhraseText and containsPhrase.
            	if(cursor.getString(1).equals("1")){
            		temp = new String(unescapeFromDb(cursor.getString(0)));
            		phrases.add(temp+"?");
            	}else{
                    phrases.add(new String(unescapeFromDb(cursor.getString(0))));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return phrases;
    }
    
    /**
     * Get all Phrases.
     * @return phrases.
     */
    public final List getAllPhrases(){
    	List phrases = new ArrayList();
    	String[] tableColumns = new String[] {
    			"pcn","sign"
    	};
    	// Applies the same ? marking as getPhrasesByGroup, but to every phrase, in pcn order.
    	Cursor cursor = database.query("phrases", 
    								   tableColumns,
    								   null, null, null, null, "pcn", null);
    	if(cursor != null){
    		String temp = "";
    		cursor.moveToFirst();
    		while(!cursor.isAfterLast()){
    			if(cursor.getString(1).equals("1")){
    				temp = new String(unescapeFromDb(cursor.getString(0)));
    				phrases.add(temp+"?");
    			}else{
    				phrases.add(new String(unescapeFromDb(cursor.getString(0))));
    			}
    			cursor.moveToNext();
    		}
    		cursor.close();
    	}
    	return phrases;
    }
    
    /**
     * Does phrase string exist
     * @param pcn phrase key.
     * @return exists.
     */
    public final boolean containsPhrase(String pcn){
    	boolean result = false;
    	
    	if(pcn!=""){
    		pcn = escapeForDb(pcn);
    	
    	  String[] tableColumns = new String[] {
    			  "pcn"
    	  };
    	
    	  // Only existence is checked: any matching row sets result to true, and no match leaves
    	  // it false.
    	  Cursor cursor = database.query("phrases", 
    								     tableColumns, "pcn='" + pcn + "'",
    								     null, null, null, null, null);
    	  if(cursor != null){
    		  cursor.moveToFirst();
    		  if(!cursor.isAfterLast()){
    			  result = true;
    		  }
    		  cursor.close();
    	  }
    	}
    	return result;
    }
    
    /**
     * Close our database.
     */
    public final void close () {
        // Releases the read-only handle. The field is not cleared, so openDatabase must run again
        // before any further lookup.
        if (database != null) {
            database.close();
        }
    }
}
