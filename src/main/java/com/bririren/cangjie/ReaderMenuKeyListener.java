/*
 * Dismisses the main_read dialog it is attached to when the menu key is seen; returning false
 * leaves every key, menu included, to the dialog's default handling.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ReaderMenuKeyListener implements DialogInterface.OnKeyListener {
    final main_read readActivity;

    ReaderMenuKeyListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            dialog.dismiss();
        }
        return false;
    }
}
