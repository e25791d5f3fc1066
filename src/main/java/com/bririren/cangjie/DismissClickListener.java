/*
 * Dialog button handler with an empty click action, attached to the close button of the content
 * dialog.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final ContentWebViewClient owner;

	DismissClickListener(ContentWebViewClient owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}

}
