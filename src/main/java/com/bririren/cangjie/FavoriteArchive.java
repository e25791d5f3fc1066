package com.bririren.cangjie;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * 
 *  FavoriteArchive
 *  This is a singleton over the icon rows of the update database.
 */
public class FavoriteArchive {

    // Output tag.
    private static final String LOG_TAG = FavoriteArchive.class.getName();

    // Static instance variable.
    private static FavoriteArchive INSTANCE = new FavoriteArchive();

    // Our database.
    SQLiteDatabase database = null;

    /**
     * Private constructor.
     */
    private FavoriteArchive () { }

    /**
     *  Get the current instance.
     *  @return current instance.
     */
    public static FavoriteArchive getInstance () {
        return INSTANCE;
    }

    /**
     *  Open the database.
     *  @return success.
     */
    public final boolean openDatabase (String path) {
        boolean success = true;
        try {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.canRead()) {
                database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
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
     * Get the count of icons in the database.
     * @return count.
     */
    public final int countIcons () {
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = database.rawQuery("select count(*) from icon", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        }
        catch (Exception ex) {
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
     * Get the name of the icon at a position, ordered by name.
     * @param index position.
     * @return name.
     */
    public final String getIconName (int index) {
        Cursor cursor = iconAt(index, "iname");
        String name = cursor.isAfterLast() ? "" : cursor.getString(0);
        cursor.close();
        return name;
    }

    /**
     * Get the image of the icon at a position, ordered by name.
     * @param index position.
     * @return image.
     */
    public final byte[] getIconImage (int index) {
        Cursor cursor = iconAt(index, "iimg");
        byte[] image = cursor.isAfterLast() ? null : cursor.getBlob(0);
        cursor.close();
        return image;
    }

    private Cursor iconAt (int index, String column) {
        Cursor cursor = database.rawQuery("select " + column + " from icon order by iname limit 1 offset ?",
                new String[] { String.valueOf(index) });
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Close our database.
     */
    public final void close () {
        if (database != null) {
            database.close();
        }
    }
}
