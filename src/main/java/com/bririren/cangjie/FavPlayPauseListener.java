/*
 * Toggles main_readfav between playing and paused using its isPlaying field: a positive value
 * pauses, and zero or less starts playCurrent. The play button's icon is swapped each time to show
 * what the next tap will do.
 */
package com.bririren.cangjie;

import android.util.Log;
import android.view.View;

final class FavPlayPauseListener implements View.OnClickListener {
    final main_readfav favActivity;

    FavPlayPauseListener(final main_readfav favActivity) {
        this.favActivity = favActivity;
    }

    public final void onClick(final View v) {
        try {
            // isPlaying is changed before the playback call, so if that call throws the field is
            // already flipped but the icon stays as it was.
            if (favActivity.isPlaying > 0) {
                favActivity.isPlaying = 0;
                favActivity.pausePlayback();
                Log.v("TAG", "pause");
                // Paused now, so the button shows the play icon for the next tap.
                favActivity.playButton.setImageDrawable(favActivity.getResources().getDrawable(R.drawable.player_btn_play_style));
            }
            else {
                favActivity.isPlaying = 1;
                favActivity.playCurrent();
                Log.v("TAG", "play");
                // Playing now, so the button shows the pause icon for the next tap.
                favActivity.playButton.setImageDrawable(favActivity.getResources().getDrawable(R.drawable.player_btn_pause_style));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
