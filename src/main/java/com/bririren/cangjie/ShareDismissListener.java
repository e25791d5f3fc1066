/*
 * Click listener that dismisses the Android dialog wrapped by a CustomDialog, holding the
 * main_share screen that opened it.
 */
package com.bririren.cangjie;

import android.view.View;

final class ShareDismissListener
    implements android.view.View.OnClickListener
{

    ShareDismissListener(main_share mainshare, CustomDialog customdialog)
    {
        mainShare = mainshare;
        dialog = customdialog;
    }

    public final void onClick(View view)
    {
        dialog.dialog.dismiss();
    }

    final main_share mainShare;
    private final CustomDialog dialog;
}
