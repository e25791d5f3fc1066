/*
 * Opens the main_readfav activity from Main on click, using a plain intent that carries no extras.
 */
package com.bririren.cangjie;

import android.content.Intent;
import android.view.View;

final class MainFavoriteClickListener implements View.OnClickListener {
    final Main mainActivity;

    MainFavoriteClickListener(final Main main) {
        mainActivity = main;
    }

    public final void onClick(final View v) {
        final Intent intent = new Intent(mainActivity, main_readfav.class);
        mainActivity.startActivity(intent);
    }
}
