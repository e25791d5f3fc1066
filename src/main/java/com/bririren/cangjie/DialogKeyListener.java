/*
 * Key handler that dismisses the dialog when the menu key is pressed.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogKeyListener implements DialogInterface.OnKeyListener {

	final Main activity;

	DialogKeyListener(Main activity) {
		this.activity = activity;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU)
			dialog.dismiss();
		// Returns false even after dismissing, so the key event is not consumed and other handlers
		// still see it.
		return false;
	}

}
