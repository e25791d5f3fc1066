package com.bririren.cangjie;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Merges a saved pack (files/<tag>, with categorie and phrases rows) into the engine database:
 * its categories replace those of the same gid, its phrases those of the same text, and each of
 * its categories' icons is written as files/<gid>.png.
 */
final class EngineDbWriter {
    private final Context context;
    private SQLiteDatabase engine;

    private EngineDbWriter(Context context) {
        this.context = context;
    }

    static EngineDbWriter open(Context context) {
        return new EngineDbWriter(context);
    }

    void write(String url, String enginePath, String tag) {
        engine = SQLiteDatabase.openDatabase(enginePath, null, SQLiteDatabase.OPEN_READWRITE);
        engine.execSQL("attach database ? as pack", new Object[] { context.getFileStreamPath(tag).getPath() });
        engine.execSQL("insert or replace into categorie select gid, gname, gimg from pack.categorie");
        engine.execSQL("delete from phrases where pcn in (select pcn from pack.phrases)");
        engine.execSQL("insert into phrases select pcn, pen, sign, groups, pass from pack.phrases");
        Cursor icons = engine.rawQuery("select gid, gimg from pack.categorie", null);
        while (icons.moveToNext()) {
            try {
                FileOutputStream fos = context.openFileOutput(icons.getInt(0) + ".png", Context.MODE_WORLD_READABLE);
                fos.write(icons.getBlob(1));
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        icons.close();
    }

    void close() {
        if (engine != null) {
            engine.close();
        }
    }
}
