/*
 * Reacts to a page title: an empty title or "error" disables the sound button and shows an error
 * label; any other title becomes the pending text, is shown, and starts a background speech
 * download.
 */
package com.bririren.cangjie;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PageChromeClient extends WebChromeClient {

	final Main activity;

	PageChromeClient(Main activity) {
		this.activity = activity;
	}

	public final void onReceivedTitle(WebView view, String title) {
		if (title.equals("")) {
			activity.soundButton.setEnabled(false);
			activity.soundButton.setText(activity.getResources().getString(R.string.common_error));
		} else if (title.equals("error")) {
			activity.soundButton.setEnabled(false);
			activity.soundButton.setText(activity.getResources().getString(R.string.common_error));
		} else {
			try {
				// PageDownloadTask reads pendingText, so it is set before the thread starts; any
				// exception here is swallowed.
				activity.pendingText = title;
				activity.showText.setText(activity.pendingText);
				new Thread(new PageDownloadTask(this)).start();
			} catch (Exception e) {
			}
		}
	}

}
