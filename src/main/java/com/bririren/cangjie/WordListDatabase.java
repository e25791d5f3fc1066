/*
 * Keeps one shared handle to a SQLite word-list file and reads and writes its phrases table,
 * matched on the inStr column. Each lookup, insert and delete escapes the word with escapeText
 * first, so stored keys and queries use the same form. Meanings are escaped, encrypted with
 * AesUtil under the key from buildKey and stored in outStr, then decrypted and unescaped when
 * read. A sign of 1 is shown to callers as a trailing "?". openDatabase must succeed before any
 * other call.
 */
package com.bririren.cangjie;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WordListDatabase {
    private static final String TAG = WordListDatabase.class.getName();
    /**
     * Created when the class loads; getInstance returns this object, so every caller shares the
     * same database handle.
     */
    private static WordListDatabase INSTANCE = new WordListDatabase();
    /**
     * Stays null until openDatabase succeeds; removeWord and addWord catch the resulting exception
     * and return false, while the getters throw it.
     */
    SQLiteDatabase database = null;
    /**
     * Must be at least 24 characters, or buildKey's substring calls throw; changing it changes the
     * derived key, so meanings stored under the old key no longer decrypt.
     */
    private String key = "REPLACE_WITH_KEY_SEED_000000000000000000000";

    private WordListDatabase() {
    }

    public static WordListDatabase getInstance() {
        return WordListDatabase.INSTANCE;
    }

    /**
     * Joins fourteen fixed slices, five from the start of key and nine counted from its end, into
     * 20 characters and lowercases them; the same key always gives the same result, which
     * encryption and decryption both rely on.
     */
    private String buildKey() {
        return (key.substring(0, 1)
                + key.substring(3, 5)
                + key.substring(7, 9)
                + key.substring(12, 14)
                + key.substring(17, 19)
                + key.substring(key.length() - 24, key.length() - 22)
                + key.substring(key.length() - 17, key.length() - 16)
                + key.substring(key.length() - 15, key.length() - 13)
                + key.substring(key.length() - 12, key.length() - 11)
                + key.substring(key.length() - 8, key.length() - 7)
                + key.substring(key.length() - 6, key.length() - 5)
                + key.substring(key.length() - 5, key.length() - 4)
                + key.substring(key.length() - 4, key.length() - 3)
                + key.substring(key.length() - 1, key.length())).toLowerCase();
    }

    /**
     * Example: "it's, ok? " loses "?", turns "'" into "_" and "," into "$", and is trimmed to
     * "it_s$ ok".
     */
    private static String escapeText(final String rawText) {
        String s = rawText.replace("?", "");
        s = s.replace("'", "_");
        s = s.replace(",", "$");
        s = s.trim();
        return s;
    }

    /**
     * Example: "it_s$ ok" becomes "it's, ok"; "@" also maps to "'", though escapeText never
     * produces it, and a "?" removed by escapeText is not restored.
     */
    private static String unescapeText(final String rawText) {
        String s = rawText.replace("_", "'");
        s = s.replace("@", "'");
        s = s.replace("$", ",");
        s = s.trim();
        return s;
    }

    /**
     * Deletes every row whose inStr equals the escaped word; returns true whenever delete does not
     * throw, also when no row matched.
     */
    public final boolean removeWord(final String word) {
        boolean removed = false;
        final String escapedWord = escapeText(word);
        try {
            database.delete("phrases", "inStr='" + escapedWord + "'", null);
            removed = true;
        }
        catch (Exception e) {
            Log.e(TAG, "del word list exception", e);
        }
        return removed;
    }

    /**
     * Inserts a new row without checking for an existing one, so adding a word twice gives two
     * rows with the same inStr and the lookups read the first one the cursor returns. groups is
     * fixed at 0 and passData goes into the pass blob. The result only reflects that no exception
     * was thrown.
     */
    public final boolean addWord(final String word, final String meaning, final int sign, final int org, final byte[] passData) {
        boolean added = false;
        String escapedWord = escapeText(word);
        String escapedMeaning = escapeText(meaning);
        try {
            String encryptedMeaning = AesUtil.encrypt(escapedMeaning, buildKey());
            ContentValues values = new ContentValues();
            values.put("inStr", escapedWord);
            values.put("outStr", encryptedMeaning);
            values.put("groups", 0);
            values.put("sign", sign);
            values.put("isorg", org);
            values.put("pass", passData);
            database.insert("phrases", null, values);
            added = true;
        }
        catch (Exception e) {
            Log.e(TAG, "add word list with sound exception", e);
        }
        return added;
    }

    /**
     * Returns the sign of the first row matching the escaped word, or 0 when no row or no cursor
     * comes back.
     */
    public final int getSign(final String word) {
        int sign = 0;
        String escapedWord = escapeText(word);
        Cursor cursor = database.query("phrases", new String[] { "sign" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                sign = cursor.getInt(0);
            }
            cursor.close();
        }
        return sign;
    }

    public final List getAllWords() {
        List words = new ArrayList();
        // Sorted by the stored, escaped inStr, so the order follows the escaped text.
        final Cursor cursor = database.query("phrases", new String[] { "inStr", "sign" }, null, null, null, null, "inStr", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // sign is read as text; a "?" added here is stripped again by escapeText, so any
                // listed entry can be passed back to the lookup methods unchanged, e.g. "it's?"
                // matches the row "it_s".
                if (cursor.getString(1).equals("1")) {
                    words.add(unescapeText(cursor.getString(0)) + "?");
                }
                else {
                    words.add(unescapeText(cursor.getString(0)));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return words;
    }

    /**
     * Returns isorg of the first row matching the escaped word, or 0 when there is none.
     */
    public final int getOrgFlag(final String word) {
        int org = 0;
        String escapedWord = escapeText(word);
        Cursor cursor = database.query("phrases", new String[] { "isorg" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                org = cursor.getInt(0);
            }
            cursor.close();
        }
        return org;
    }

    /**
     * Returns the pass blob of the first matching row, or null when no row or no cursor comes
     * back.
     */
    public final byte[] getSoundData(final String word) {
        byte[] soundData = null;
        if (word != "") {
            final String escapedWord = escapeText(word);
            final Cursor cursor = database.query("phrases", new String[] { "pass" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    soundData = cursor.getBlob(0);
                }
                cursor.close();
            }
        }
        return soundData;
    }

    /**
     * found ends up true only when a cursor comes back holding at least one row; in every other
     * case the method returns false.
     */
    public final boolean containsWord(final String word) {
        boolean result = true;
        boolean found = false;
        if (word != "") {
            final String escapedWord = escapeText(word);
            final Cursor cursor = database.query("phrases", new String[] { "inStr" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.isAfterLast()) {
                    result = false;
                }
                found = result;
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Decrypts outStr of the first matching row with buildKey's key, appends "?" when sign is 1
     * and unescapes the result; no matching row gives "".
     */
    public final String getTranslation(final String word) {
        String result = "";
        if (word != "") {
            String translation = "";
            String escapedWord = escapeText(word);
            Cursor cursor = database.query("phrases", new String[] { "outStr", "sign" }, "inStr='" + escapedWord + "'", null, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (!cursor.isAfterLast()) {
                    try {
                        translation = new String(cursor.getString(0));
                        // If decryption throws, translation keeps the stored outStr text and is
                        // still unescaped and returned.
                        translation = AesUtil.decrypt(translation, buildKey());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cursor.getString(1).equals("1")) {
                        translation = translation + "?";
                    }
                }
                cursor.close();
                result = unescapeText(translation);
            }
        }
        return result;
    }

    /**
     * Opens an existing readable file only, read-write without CREATE_IF_NECESSARY, so no file is
     * created. Returns false when the file is missing or opening throws.
     */
    public final boolean openDatabase(final String dbFullPath) {
        boolean opened = false;
        try {
            final File file = new File(dbFullPath);
            if (file.exists() && file.isFile() && file.canRead()) {
                // Replaces the shared handle used by every other method; it is opened read-write
                // so addWord and removeWord can change the file.
                database = SQLiteDatabase.openDatabase(dbFullPath, null, SQLiteDatabase.OPEN_READWRITE);
                opened = true;
            }
            else {
                Log.d(TAG, "word list db inited failed by file read");
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Word list db open database exception", e);
        }
        return opened;
    }
}
