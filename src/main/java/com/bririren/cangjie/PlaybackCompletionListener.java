package com.bririren.cangjie;

import android.media.MediaPlayer;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final PlayClickListener owner;

	PlaybackCompletionListener(PlayClickListener owner) {
		this.owner = owner;
	}

	/**
	 * Frees the player and clears soundPlaying so that the next click can play again.
	 */
	public final void onCompletion(MediaPlayer player) {

		try {
			owner.activity.player.release();

			owner.activity.soundPlaying = false;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
