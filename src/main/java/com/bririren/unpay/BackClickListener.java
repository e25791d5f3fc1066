package com.bririren.unpay;

import android.view.View;

/**
 * Back: leaves the UnionPay screen as its back button does.
 */
final class BackClickListener implements View.OnClickListener {

	final UnionPay activity;

	BackClickListener(UnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		activity.exit_mmpay(view);
	}
}
