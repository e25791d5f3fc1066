/*
 * Records the tapped row's position as main_readfav's currentIndex without starting playback, so
 * the next and previous buttons then step from that row.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class FavSelectionListener implements AdapterView.OnItemClickListener {
    final main_readfav favActivity;

    FavSelectionListener(final main_readfav favActivity) {
        this.favActivity = favActivity;
    }

    public final void onItemClick(final AdapterView<?> a, final View v, final int pos, final long id) {
        favActivity.currentIndex = pos;
    }
}
