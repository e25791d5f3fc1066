/*
 * Stops any clip main_readfav is playing, moves currentIndex back one step with wraparound and
 * plays that word; any exception is printed.
 */
package com.bririren.cangjie;

import android.view.View;

final class FavPrevListener implements View.OnClickListener {
    final main_readfav favActivity;

    FavPrevListener(final main_readfav favActivity) {
        this.favActivity = favActivity;
    }

    public final void onClick(final View v) {
        try {
            if (favActivity.player.isPlaying()) {
                favActivity.player.stop();
            }
            // Wrap around to the last word when stepping back from the first
            favActivity.currentIndex = ((favActivity.currentIndex == 0) ? (favActivity.words.size() - 1) : (favActivity.currentIndex - 1));
            favActivity.playCurrent();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
