/*
 * Dialog button handler with an empty click action; it only holds the main activity reference.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final Main activity;

	CancelDialogListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
