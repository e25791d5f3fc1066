package com.bririren.cangjie;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.IOException;

/**
 * Plays the downloaded temp audio. soundPlaying blocks further clicks until the completion
 * listener clears it.
 */
final class PlayClickListener implements View.OnClickListener {

	final Main activity;

	PlayClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (!activity.soundPlaying) {
			activity.soundPlaying = true;
			// This is the same temp file that SaveWordListener reads.
			File file = new File(((ShareVars) activity.getApplication()).getRootDirPath() + "files/tmp.mp3");
			if (file.exists()) {
				activity.player = new MediaPlayer();
				try {

					activity.player.setDataSource(((ShareVars) activity.getApplication()).getRootDirPath() + "files/tmp.mp3");
					activity.player.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				activity.player.setVolume(100.0f, 100.0f);
				activity.player.start();

				// On completion the player is released and soundPlaying is reset.
				activity.player.setOnCompletionListener(new PlaybackCompletionListener(this));

			} else {
				Log.v("TAG", "file no exists");
			}
		}
	}

}
