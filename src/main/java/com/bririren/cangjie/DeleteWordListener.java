/*
 * Removes the word typed in the favorites search box from the word list on click and reports the
 * outcome on the button's label.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.Button;

final class DeleteWordListener implements View.OnClickListener {

	final Main activity;

	DeleteWordListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		try {
			String text = String.valueOf(activity.favSearchInput.getText());
			// On success the favorites view is refreshed; on failure only the label changes. Any
			// exception is swallowed and leaves the label as it was.
			if (Main.wordList.removeWord(text)) {
				Button DeleteWordListBT = (Button) view.findViewById(R.id.delwordlistBT);
				DeleteWordListBT.setText(activity.getResources().getString(R.string.main_delok));
				activity.refreshFavorites();
			} else {
				Button DeleteWordListBT = (Button) view.findViewById(R.id.delwordlistBT);
				DeleteWordListBT.setText(activity.getResources().getString(R.string.main_delerror));
			}
		} catch (Exception e) {
		}
	}

}
