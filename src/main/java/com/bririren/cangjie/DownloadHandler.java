/*
 * Tracks download progress from messages with what 1, each carrying a URL in obj and a byte count
 * in arg1 that is added to that URL's progress bar. When a bar reaches its maximum the download is
 * finished: a toast names the item, the bar is removed, the task is completed, closed and dropped,
 * and the row's buttons switch to a reinstall state.
 */
package com.bririren.cangjie;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

final class DownloadHandler extends Handler {

	final Main activity;

	DownloadHandler(Main activity) {
		this.activity = activity;
	}

	@SuppressWarnings("deprecation")
	public final void handleMessage(Message msg) {

		if (msg.what == 1) {

			String url = (String) msg.obj;
			int size = msg.arg1;

			ProgressBar progressBar = (ProgressBar) activity.progressBars.get(url);
			// URLs with no tracked bar are ignored, which includes any message arriving after that
			// URL's download was finished below.
			if (progressBar != null) {

				progressBar.incrementProgressBy(size);

				// ProgressBar clamps progress to its maximum, so an increment that overshoots
				// still ends exactly at max and reaches this branch.
				if (progressBar.getProgress() == progressBar.getMax()) {

					LinearLayout ll = (LinearLayout) progressBar.getParent();
					TextView title = (TextView) ll.findViewById(R.id.ali_title);
					Toast.makeText(activity, "[" + title.getText() + "]" + activity.getResources().getString(R.string.text_competed), Toast.LENGTH_SHORT).show();

					ll.removeView(progressBar);

					Button startBtn = (Button) ll.findViewById(R.id.ali_btn_startDownload);
					Button pauseBtn = (Button) ll.findViewById(R.id.ali_btn_pauseDownload);

					// Dropping the URL from both maps means any later message for it finds no bar
					// and does nothing.
					activity.progressBars.remove(url);

					((DownloadTask) activity.downloadTasks.get(url)).complete(url);
					((DownloadTask) activity.downloadTasks.get(url)).close();
					activity.downloadTasks.remove(url);

					// Every '#' in the pause button's tag becomes '@', so the '#' added here is
					// the only one after the URL; for example tag "a#b" gives "url#a@b".
					activity.pendingUrls.add(url + "#" + pauseBtn.getTag().toString().replace("#", "@"));

					startBtn.setText(activity.getResources().getString(R.string.main_reinstall));
					startBtn.setVisibility(View.VISIBLE);
					pauseBtn.setVisibility(View.GONE);
					activity.loadGridIcons();
				}
			}
		}
	}

}
