/*
 * Dialog button handler with an empty click action; it only holds the main activity reference.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {

	final Main activity;

	ConfirmDialogListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
