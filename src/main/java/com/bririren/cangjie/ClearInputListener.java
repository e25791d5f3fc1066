/*
 * Dialog button handler that clears the activity's shown text on click, reaching the activity
 * through its owning web view client.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class ClearInputListener implements DialogInterface.OnClickListener {

	final PageDialogWebViewClient owner;

	ClearInputListener(PageDialogWebViewClient owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.activity.showText.setText("");

	}

}
