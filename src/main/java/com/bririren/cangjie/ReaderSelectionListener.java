/*
 * Records the tapped row's position as main_read's currentIndex without starting playback, so the
 * next and previous buttons then step from that row.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class ReaderSelectionListener implements AdapterView.OnItemClickListener {
    final main_read readActivity;

    ReaderSelectionListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    public final void onItemClick(final AdapterView<?> a, final View v, final int pos, final long id) {
        readActivity.currentIndex = pos;
    }
}
