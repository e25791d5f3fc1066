/*
 * When main_readfav's player finishes a clip, this releases that MediaPlayer and posts
 * FavCompletionDelayTask one second later to call playNext. If either step throws, the exception
 * is printed.
 */
package com.bririren.cangjie;

import android.media.MediaPlayer;
import android.os.Handler;

final class FavCompletionListener implements MediaPlayer.OnCompletionListener {
    final main_readfav favActivity;

    FavCompletionListener(final main_readfav favActivity) {
        this.favActivity = favActivity;
    }

    /**
     * The release comes before scheduling; if release throws, no next clip is scheduled.
     */
    public final void onCompletion(final MediaPlayer mp) {
        try {
            favActivity.player.release();
            new Handler().postDelayed(new FavCompletionDelayTask(this), 1000L);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
