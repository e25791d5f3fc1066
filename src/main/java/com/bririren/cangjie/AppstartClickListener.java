/*
 * Forwards a click on whatever view it is attached to into Appstart.onStartClicked on the activity
 * passed at construction.
 */
package com.bririren.cangjie;

import android.view.View;

final class AppstartClickListener implements View.OnClickListener {
    final Appstart appstartActivity;

    AppstartClickListener(final Appstart appstartActivity) {
        this.appstartActivity = appstartActivity;
    }

    public final void onClick(final View v) {
        appstartActivity.onStartClicked();
    }
}
