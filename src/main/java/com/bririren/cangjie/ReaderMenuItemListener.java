package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class ReaderMenuItemListener implements AdapterView.OnItemClickListener {
    final main_read readActivity;

    ReaderMenuItemListener(final main_read readActivity) {
        this.readActivity = readActivity;
    }

    /**
     * Lists the phrases of the category at the tapped row, then closes the category dialog.
     */
    public final void onItemClick(final AdapterView<?> av, final View v, final int pos, final long id) {
        readActivity.loadCategory(main_read.speechDb.getCategoryId(pos));
        readActivity.categoryDialog.dismiss();
    }
}
