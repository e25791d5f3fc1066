/*
 * A click listener that keeps its Exit screen in owner and does nothing when its view is clicked.
 */
package com.bririren.cangjie;

import android.view.View;

final class ExitLayoutClickListener implements View.OnClickListener {

    final Exit owner;

    /**
     * ExitLayoutClickListener构造函数.
     * 
     * @param myexit
     *            owner
     */
    ExitLayoutClickListener(Exit myexit) {
        super();
        owner = myexit;
    }

    @Override
    public final void onClick(View v) {
    }
}
