package com.bririren.cangjie;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one pack from its address or, when that fails, from its second address. While it
 * reads, the handler gets message 1 with obj = url and arg1 = the bytes read; bytes counted by an
 * earlier try are not counted again, so the row's bar reaches its max (the pack's bytes) once.
 */
final class DownloadTask {
    private final String url;
    private final String secondUrl;
    private final int bytes;
    private final Main activity;
    private final Handler handler;
    private HttpURLConnection conn;
    private volatile boolean closed;
    private int counted;

    DownloadTask(String url, String secondUrl, int bytes, Main activity, Handler handler) {
        this.url = url;
        this.secondUrl = secondUrl;
        this.bytes = bytes;
        this.activity = activity;
        this.handler = handler;
    }

    /** A pack completed once is not downloaded again. */
    boolean isComplete() {
        return activity.getSharedPreferences("packs", Context.MODE_PRIVATE).getBoolean(url, false);
    }

    /** The whole pack, or null when no address gave all of its bytes or close() stopped it. */
    DownloadResult fetch() {
        closed = false;
        DownloadResult result = read(url);
        return result != null || closed ? result : read(secondUrl);
    }

    private DownloadResult read(String address) {
        try {
            conn = (HttpURLConnection) new URL(address).openConnection();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int total = 0;
            for (int n; total < bytes && !closed && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                total += n;
                if (total > counted) {
                    handler.obtainMessage(1, total - counted, 0, url).sendToTarget();
                    counted = total;
                }
            }
            return total == bytes ? new DownloadResult(out.toByteArray()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Marks the pack complete. */
    void complete(String url) {
        activity.getSharedPreferences("packs", Context.MODE_PRIVATE).edit().putBoolean(url, true).commit();
    }

    /** Stops a running fetch before its next read. */
    void close() {
        closed = true;
    }

    /** Lets the connection go once the pack is saved. */
    void release() {
        conn.disconnect();
    }
}
