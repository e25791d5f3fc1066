/*
 * Click handler that starts the main_read activity through an explicit intent; the current
 * activity is not finished.
 */
package com.bririren.cangjie;

import android.content.Intent;
import android.view.View;

final class ReadClickListener implements View.OnClickListener {

	final Main activity;

	ReadClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		Intent intent = new Intent(activity, main_read.class);
		activity.startActivity(intent);
	}
}
