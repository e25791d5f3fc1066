/*
 * Click handler that dismisses the dialog held by the given CustomDialog wrapper when the view is
 * clicked.
 */
package com.bririren.cangjie;

import android.view.View;

final class DialogDismissListener implements View.OnClickListener {

	private final CustomDialog dialog;
	final Main activity;

	DialogDismissListener(Main activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dialog.dismiss();
	}

}
