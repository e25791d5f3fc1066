/*
 * Puts the clicked suggestion into the search box, then shows its phrase by reading the text back
 * from the box; exceptions are printed, not rethrown.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {

	final Main activity;

	SuggestionClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// String.valueOf turns a null item into the text "null" instead of throwing.
		activity.searchInput.setText(String.valueOf(parent.getItemAtPosition(position)));
		try {
			activity.showPhrase(String.valueOf(activity.searchInput.getText()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
