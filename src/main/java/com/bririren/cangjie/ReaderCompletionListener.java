/*
 * When main_read's player finishes a clip, this releases that MediaPlayer and posts
 * ReaderCompletionDelayTask one second later to call playNext. If either step throws, the
 * exception is printed.
 */
package com.bririren.cangjie;

import android.media.MediaPlayer;
import android.os.Handler;

final class ReaderCompletionListener implements MediaPlayer.OnCompletionListener {
    final main_read readActivity;

    ReaderCompletionListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    /**
     * The release comes before scheduling; if release throws, no next clip is scheduled.
     */
    public final void onCompletion(final MediaPlayer mp) {
        try {
            readActivity.player.release();
            new Handler().postDelayed(new ReaderCompletionDelayTask(this), 1000L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
