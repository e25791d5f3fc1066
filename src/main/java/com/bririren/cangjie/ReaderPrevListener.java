/*
 * Stops any clip main_read is playing, moves currentIndex back one step with wraparound and plays
 * that word; any exception is printed.
 */
package com.bririren.cangjie;

import android.view.View;

final class ReaderPrevListener implements View.OnClickListener {
    final main_read readActivity;

    ReaderPrevListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    public final void onClick(final View v) {
        try {
            if (readActivity.player.isPlaying()) {
                readActivity.player.stop();
            }
            // Wrap around to the last word when stepping back from the first
            readActivity.currentIndex = ((readActivity.currentIndex == 0) ? (readActivity.words.size() - 1) : (readActivity.currentIndex - 1));
            // With 5 words, index 0 becomes 4 and index 3 becomes 2.
            readActivity.playCurrent();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
