/*
 * Shows the word card for the text typed in Main's search field, doing nothing on empty input;
 * exceptions from the lookup are printed instead of reaching the click handler.
 */
package com.bririren.cangjie;

import android.view.View;

final class MainSearchClickListener implements View.OnClickListener {
    final Main mainActivity;

    MainSearchClickListener(final Main main) {
        mainActivity = main;
    }

    public final void onClick(final View v) {
        if (mainActivity.favSearchInput.getText().length() > 0) {
            try {
                mainActivity.showWordCard(mainActivity.favSearchInput.getText().toString());
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
