/*
 * Dismisses the dialog held inside the given CustomDialog when the attached view is clicked; only
 * that dialog closes, not the main_buy activity.
 */
package com.bririren.cangjie;

import android.view.View;

final class BuyDialogDismissListener implements View.OnClickListener {
    final main_buy buyActivity;
    private final CustomDialog dialog;

    BuyDialogDismissListener(final main_buy buyActivity, final CustomDialog dialog) {
        this.buyActivity = buyActivity;
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        this.dialog.dialog.dismiss();
    }
}
