/*
 * Dialog button handler that passes a true choice to the activity's ad view when clicked.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final Main activity;

	PositiveClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.adView.handleChoice(true);
	}

}
