/*
 * Click handler that shows the phrase for the search box text when it is non-empty, printing the
 * stack trace of any exception from the lookup.
 */
package com.bririren.cangjie;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {

	final Main activity;

	SearchClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (activity.searchInput.getText().length() > 0) {
			try {
				activity.showPhrase(activity.searchInput.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
