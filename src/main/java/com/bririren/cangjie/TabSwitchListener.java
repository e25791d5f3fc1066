/*
 * Switches Main's viewPager to the tab index fixed at construction whenever the attached view is
 * clicked.
 */
package com.bririren.cangjie;

import android.view.View;

public final class TabSwitchListener implements View.OnClickListener {
    final Main mainActivity;
    private int tabIndex;

    public TabSwitchListener(final Main main, final int tabIndex) {
        this.mainActivity = main;
        this.tabIndex = tabIndex;
    }

    public final void onClick(final View v) {
        this.mainActivity.viewPager.setCurrentItem(this.tabIndex);
    }
}
