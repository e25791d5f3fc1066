package com.bririren.unpay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Installs the UnionPay payment plugin: opens its page in the app market.
 */
final class InstallListener implements DialogInterface.OnClickListener {

	final UnionPay activity;

	InstallListener(UnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.unionpay.uppay")));
	}
}
