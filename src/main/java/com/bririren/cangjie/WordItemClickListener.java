/*
 * Copies the clicked favorite into the favorites search box and shows its word card; exceptions
 * from showing the card are printed, not rethrown.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class WordItemClickListener implements AdapterView.OnItemClickListener {

	final Main activity;

	WordItemClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.favSearchInput.setText(String.valueOf(parent.getItemAtPosition(position)));
		try {
			// The item is read from the adapter again instead of from the box, so the box and the
			// card get the same string.
			activity.showWordCard(String.valueOf(parent.getItemAtPosition(position)));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
