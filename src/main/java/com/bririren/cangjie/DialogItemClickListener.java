/*
 * Shows the phrase-book phrase whose index equals the clicked list position, then closes the list
 * popup, so the list order must match the phrase book.
 */
package com.bririren.cangjie;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {

	final Main activity;

	DialogItemClickListener(Main activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		activity.showPhrase(Main.phraseBook.getPhrase(position));
		activity.listPopup.dismiss();
	}

}
