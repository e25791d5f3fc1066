package com.bririren.cangjie;

import android.os.Handler;

final class DownloadTask {
    DownloadTask(String url, String secondUrl, int bytes, Main activity, Handler handler) {
    }
    boolean isComplete() { return false; }
    DownloadResult fetch() { return null; }
    void complete(String url) { }
    void close() { }
    void release() { }
}
