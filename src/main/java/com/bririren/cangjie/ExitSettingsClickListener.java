/*
 * Click listener that keeps a reference to the ExitFromSettings screen it was created with;
 * onClick is empty, so clicks on its view change nothing.
 */
package com.bririren.cangjie;

import android.view.View;

final class ExitSettingsClickListener implements View.OnClickListener {

    final ExitFromSettings owner;

    /**
     * ExitSettingsClickListener构造函数.
     * 
     * @param myexitsettings ExitFromSettings
     */
    ExitSettingsClickListener(ExitFromSettings myexitsettings) {
        super();
        owner = myexitsettings;
    }

    @Override
    public final void onClick(View v) {
    }
}
