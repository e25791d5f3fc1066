/*
 * Stops any clip main_read is playing, moves currentIndex one step forward with wraparound and
 * plays the word there; any exception is printed.
 */
package com.bririren.cangjie;

import android.view.View;

final class ReaderNextListener implements View.OnClickListener {
    final main_read readActivity;

    ReaderNextListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    public final void onClick(final View v) {
        try {
            if (readActivity.player.isPlaying()) {
                readActivity.player.stop();
            }
            // At the last index (size − 1) the index goes back to 0, otherwise it grows by one;
            // with 5 words, 4 becomes 0 and 2 becomes 3.
            readActivity.currentIndex = ((readActivity.currentIndex == readActivity.words.size() - 1) ? 0 : (readActivity.currentIndex + 1));
            readActivity.playCurrent();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
