package com.bririren.unpay;

import android.content.DialogInterface;

/**
 * The plugin is not to be installed: the purchase ends and the UnionPay screen closes.
 */
final class CancelListener implements DialogInterface.OnClickListener {

	final UnionPay activity;

	CancelListener(UnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
