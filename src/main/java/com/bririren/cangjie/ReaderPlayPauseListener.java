/*
 * Toggles main_read between playing and paused using its isPlaying field: a positive value pauses,
 * and zero or less starts playCurrent. The play button's icon is swapped each time to show what
 * the next tap will do.
 */
package com.bririren.cangjie;

import android.util.Log;
import android.view.View;

final class ReaderPlayPauseListener implements View.OnClickListener {
    final main_read readActivity;

    ReaderPlayPauseListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    public final void onClick(final View v) {
        try {
            // isPlaying is changed before the playback call, so if that call throws the field is
            // already flipped but the icon stays as it was.
            if (readActivity.isPlaying > 0) {
                readActivity.isPlaying = 0;
                readActivity.pausePlayback();
                Log.v("TAG", "pause");
                // Paused now, so the button shows the play icon for the next tap.
                readActivity.playButton.setImageDrawable(readActivity.getResources().getDrawable(R.drawable.player_btn_play_style));
            }
            else {
                readActivity.isPlaying = 1;
                readActivity.playCurrent();
                Log.v("TAG", "play");
                // Playing now, so the button shows the pause icon for the next tap.
                readActivity.playButton.setImageDrawable(readActivity.getResources().getDrawable(R.drawable.player_btn_pause_style));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
