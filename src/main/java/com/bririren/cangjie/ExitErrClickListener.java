/*
 * Click listener that keeps a reference to the ExitErr it was made for; its onClick body is empty,
 * so a click does nothing.
 */
package com.bririren.cangjie;

import android.view.View;

final class ExitErrClickListener implements View.OnClickListener {

    final ExitErr owner;

    /**
     * ExitErrClickListener构造函数.
     * 
     * @param myexiterr
     *            owner
     */
    ExitErrClickListener(ExitErr myexiterr) {
        super();
        owner = myexiterr;
    }

    @Override
    public final void onClick(View v) {
    }
}
