/*
 * Menu handler that starts the Exit activity and then dismisses the menu popup.
 */
package com.bririren.cangjie;

import android.content.Intent;
import android.view.View;

final class ExitClickListener implements View.OnClickListener {//menuexit

	final Main activity;

	ExitClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, Exit.class);
		activity.startActivity(intent);
		activity.menuPopup.dismiss();
	}
}
