package com.bririren.unpay;

import android.content.DialogInterface;

/**
 * No transaction number came back: closing the dialog also leaves the UnionPay screen.
 */
final class EmptyResultListener implements DialogInterface.OnClickListener {

	final UnionPay activity;

	EmptyResultListener(UnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
