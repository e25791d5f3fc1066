package com.bririren.cangjie;

import android.view.View;

/**
 * The start and pause buttons of one pack's row; pack is its address, second address and bytes.
 */
final class PackClickListener implements View.OnClickListener {

	final Main activity;
	private final String[] pack;

	PackClickListener(Main activity, String[] pack) {
		this.activity = activity;
		this.pack = pack;
	}

	/**
	 * Start downloads the pack; pause stops its download and shows start again.
	 */
	public final void onClick(View v) {
		if (v.getId() == R.id.ali_btn_startDownload) {
			new MainDownloadTask(activity, v).execute(pack);
			return;
		}
		DownloadTask task = (DownloadTask) activity.downloadTasks.get(pack[0]);
		if (task != null) {
			task.close();
		}
		((View) v.getParent()).findViewById(R.id.ali_btn_startDownload).setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
	}
}
