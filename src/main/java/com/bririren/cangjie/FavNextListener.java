package com.bririren.cangjie;

import android.view.View;

/**
 * Stops any clip main_readfav is playing, moves currentIndex one step forward with wraparound and
 * plays the word there; any exception is printed.
 */
final class FavNextListener implements View.OnClickListener {
    final main_readfav favActivity;

    FavNextListener(final main_readfav favActivity) {
        this.favActivity = favActivity;
    }

    public final void onClick(final View v) {
        try {
            if (favActivity.player.isPlaying()) {
                favActivity.player.stop();
            }
            // At the last index (size − 1) the index goes back to 0, otherwise it grows by one;
            // with 3 words, 2 becomes 0 and 1 becomes 2.
            favActivity.currentIndex = ((favActivity.currentIndex == favActivity.words.size() - 1) ? 0 : (favActivity.currentIndex + 1));
            favActivity.playCurrent();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
