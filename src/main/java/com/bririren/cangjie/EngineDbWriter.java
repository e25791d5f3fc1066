package com.bririren.cangjie;

import android.content.Context;

final class EngineDbWriter {
    static EngineDbWriter open(Context context) { return new EngineDbWriter(); }
    void write(String url, String enginePath, String tag) { }
    void close() { }
}
