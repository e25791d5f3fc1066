package com.bririren.cangjie;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the "phrases" table. database stays null until openDatabase succeeds, and every
 * query method assumes it is open.
 */
public class WordListDatabase {
    private static final String TAG;
    private static WordListDatabase INSTANCE;
    SQLiteDatabase database;
    private String key;

    private WordListDatabase() {
        key = "REPLACE_WITH_KEY_SEED_000000000000000000000";
        database = null;
    }

    public static WordListDatabase getInstance() {
        return WordListDatabase.INSTANCE;
    }

    /**
     * Builds the AES key from fixed slices of key, lowercased. key must be at least 24 characters
     * long or substring throws. addWord encrypts and getTranslation decrypts with this result, so
     * changing any slice makes already stored meanings unreadable.
     */
    private String buildKey() {
        final String tmp = key.substring(0, 1);
        final String tmp2 = String.valueOf(tmp) + key.substring(3, 5);
        final String tmp3 = String.valueOf(tmp2) + key.substring(7, 9);
        final String tmp4 = String.valueOf(tmp3) + key.substring(12, 14);
        final String tmp5 = String.valueOf(tmp4) + key.substring(17, 19);
        final String tmp6 = String.valueOf(tmp5) + key.substring(key.length() - 24, key.length() - 22);
        final String tmp7 = String.valueOf(tmp6) + key.substring(key.length() - 17, key.length() - 16);

        final String tmp8 = String.valueOf(tmp7) + key.substring(key.length() - 15, key.length() - 13);
        final String tmp9 = String.valueOf(tmp8) + key.substring(key.length() - 12, key.length() - 11);
        final String tmp10 = String.valueOf(tmp9) + key.substring(key.length() - 8, key.length() - 7);
        final String tmp11 = String.valueOf(tmp10) + key.substring(key.length() - 6, key.length() - 5);
        final String tmp12 = String.valueOf(tmp11) + key.substring(key.length() - 5, key.length() - 4);
        final String tmp13 = String.valueOf(tmp12) + key.substring(key.length() - 4, key.length() - 3);
        final String tmp14 = String.valueOf(tmp13) + key.substring(key.length() - 1, key.length());
        return tmp14.toLowerCase();
    }

    /**
     * inStr holds this escaped form, so every lookup escapes its argument the same way to match.
     * Example: "it's, ok?" becomes "it_s$ ok".
     */
    private static String escapeText(final String rawText) {
        String s = rawText.replace("?", "");
        s = s.replace("'", "_");
        s = s.replace(",", "$");
        s = s.trim();
        return s;
    }

    /**
     * Reverses escapeText: "it_s$ ok" becomes "it's, ok". A removed "?" is not restored here.
     */
    private static String unescapeText(final String rawText) {
        String s = rawText.replace("_", "'");
        s = s.replace("@", "'");
        s = s.replace("$", ",");
        s = s.trim();
        return s;
    }

    /**
     * Deletes every row whose inStr matches. Returns true whenever no exception is thrown, even if
     * no row matched.
     */
    public final boolean removeWord(final String word) {
        boolean flag = false;
        final String escapedWord = escapeText(word);
        try {
            database.delete("phrases", "inStr='" + escapedWord + "'", null);
            flag = true;
        }
        catch (Exception e) {
            Log.e(WordListDatabase.TAG, "del word list exception", e);
        }
        return flag;
    }

    /**
     * The meaning is escaped, then encrypted into outStr. groups is always 0; sign, isorg and pass
     * are stored as given. A true result means only that no exception was thrown.
     */
    public final boolean addWord(final String word, final String meaning, final int flag, final int org, final byte[] passData) {
        boolean flag2 = false;
        String escapedWord = escapeText(word);
        String escapedMeaning = escapeText(meaning);
        try {
            String encryptedMeaning = AesUtil.encrypt(escapedMeaning, buildKey());
            ContentValues values = new ContentValues();
            values.put("inStr", escapedWord);
            values.put("outStr", encryptedMeaning);
            values.put("groups", 0);
            values.put("sign", flag);
            values.put("isorg", org);
            values.put("pass", passData);
            database.insert("phrases", null, values);
            flag2 = true;
        }
        catch (Exception e) {
            Log.e(TAG, "add word list with sound exception", e);
        }
        return flag2;
    }

    /**
     * Returns the sign of the first matching row, or 0 when none matches.
     */
    public final int getSign(final String word) {
        int revFlag = 0;
        String escapedWord = escapeText(word);
        Cursor cursor = database.query("phrases", new String[] { "sign" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                revFlag = cursor.getInt(0);
            }
            cursor.close();
        }
        return revFlag;
    }

    /**
     * Rows come sorted by inStr. A word whose sign is "1" gets a trailing "?". escapeText strips
     * that mark, so a listed entry can be passed straight back to the lookups.
     */
    public final List getAllWords() {
        List words = new ArrayList();
        final Cursor cursor = database.query("phrases", new String[] { "inStr", "sign" }, null, null, null, null, "inStr", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(1).equals("1")) {
                    final String tmp = new String(unescapeText(cursor.getString(0)));
                    words.add(String.valueOf(tmp) + "?");
                }
                else {
                    words.add(new String(unescapeText(cursor.getString(0))));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return words;
    }

    /**
     * Returns isorg of the first matching row, or 0 when none matches.
     */
    public final int getOrgFlag(final String word) {
        int revFlag = 0;
        String escapedWord = escapeText(word);
        Cursor cursor = database.query("phrases", new String[] { "isorg" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                revFlag = cursor.getInt(0);
            }
            cursor.close();
        }
        return revFlag;
    }

    /**
     * Returns the pass blob of the first matching row, or null when none matches.
     */
    public final byte[] getSoundData(final String word) {
        byte[] revPass = null;
        if (word != "") {
            final String escapedWord = escapeText(word);
            final Cursor cursor = database.query("phrases", new String[] { "pass" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    revPass = cursor.getBlob(0);
                }
                cursor.close();
            }
        }
        return revPass;
    }

    /**
     * True only when at least one row matches. Also false when the query yields no cursor.
     */
    public final boolean containsWord(final String word) {
        boolean result = true;
        boolean revFlag = false;
        if (word != "") {
            final String escapedWord = escapeText(word);
            final Cursor cursor = database.query("phrases", new String[] { "inStr" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    result = false;
                }
                revFlag = result;
                cursor.close();
            }
        }
        return revFlag;
    }

    /**
     * Decrypts outStr of the first match and appends "?" when sign is "1". Returns "" when no row
     * matches. If decryption throws, the stored text is returned undecrypted.
     */
    public final String getTranslation(final String word) {
        String revStr = "";
        if (word != "") {
            String translation = "";
            String escapedWord = escapeText(word);
            Cursor cursor = database.query("phrases", new String[] { "outStr", "sign" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    try {
                        translation = new String(cursor.getString(0));
                        translation = AesUtil.decrypt(translation, buildKey());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor.getString(1).equals("1")) {
                        translation = String.valueOf(translation) + "?";
                    }
                }
                cursor.close();
                revStr = unescapeText(translation);
            }
        }
        return revStr;
    }

    /**
     * Opens an existing readable file only. Flags 0 is OPEN_READWRITE without CREATE_IF_NECESSARY,
     * so no file is created. Returns false when the file is missing or opening throws.
     */
    public final boolean openDatabase(final String dbFullPath) {
        boolean flag = false;
        try {
            final File file = new File(dbFullPath);
            if (file.exists() && file.isFile() && file.canRead()) {
                database = SQLiteDatabase.openDatabase(dbFullPath, (SQLiteDatabase.CursorFactory)null, 0);
                flag = true;
            }
            else {
                final String tag = "word list db inited failed by file read";
                Log.d(TAG, tag);
            }
        }
        catch (Exception e) {
            Log.e(WordListDatabase.TAG, "Word list db open database exception", e);
        }
        return flag;
    }

    static {
        TAG = WordListDatabase.class.getName();
        // Created at class load, but openDatabase must still be called before any query.
        INSTANCE = new WordListDatabase();
    }
}
