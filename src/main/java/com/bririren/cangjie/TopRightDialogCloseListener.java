/*
 * Closes the MainTopRightDialog it was built with by calling closeDialog on any click of its view.
 */
package com.bririren.cangjie;

import android.view.View;

final class TopRightDialogCloseListener implements View.OnClickListener {
    final MainTopRightDialog dialog;

    TopRightDialogCloseListener(final MainTopRightDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        this.dialog.closeDialog();
    }
}
