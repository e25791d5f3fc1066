/*
 * Dialog button handler that passes a false choice to the activity's ad view when clicked.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	final Main activity;

	NegativeClickListener(Main activity) {
		this.activity = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		activity.adView.handleChoice(false);
	}
}
