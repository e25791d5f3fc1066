/*
 * Saves the search box text to the word list with a phrase, question sign, offline flag and audio
 * bytes, and reports the result on the button label. Text already in the list only gets an
 * "exists" label. Phrase-book entries supply their own phrase, sign and audio; other text takes
 * the shown text as phrase and reads audio from the downloaded tmp.mp3.
 */
package com.bririren.cangjie;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

final class SaveWordListener implements View.OnClickListener {

	final Main activity;

	SaveWordListener(Main activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		try {
			int sign = 0;
			int offline = 0;
			byte[] readBuffer = null;
			String phrase;
			String text = String.valueOf(activity.searchInput.getText());
			// Empty input does nothing, which also keeps the last-character check below from
			// running on a zero length.
			if (!text.equals("")) {
				if (Main.wordList.containsWord(text)) {
					Button SaveWordListBT = (Button) view.findViewById(R.id.addwordlistSBT);
					SaveWordListBT.setText(activity.getResources().getString(R.string.main_senexsite));
				} else {
					if (Main.phraseBook.containsPhrase(text)) {
						phrase = Main.phraseBook.getPhraseText(text);
						// Question marks are stripped before sign and audio are looked up, but not
						// before the getPhraseText lookup above.
						text = text.replace("?", "");
						sign = Main.phraseBook.getPhraseSign(text);
						readBuffer = Main.phraseBook.getPhraseAudio(text);
					} else {
						FileInputStream fis;
						phrase = activity.showText.getText().toString();
						// A trailing '?' sets sign 1 and cuts the last character from both text
						// and phrase; for example "hello?" with shown text "hi?" saves "hello"
						// with "hi".
						if (text.substring(text.length() - 1, text.length()).equals("?")) {
							sign = 1;
							text = text.substring(0, text.length() - 1);
							phrase = phrase.substring(0, phrase.length() - 1);
						}
						try {
							File file = new File(((ShareVars) activity.getApplication()).getRootDirPath() + "files/tmp.mp3");
							fis = new FileInputStream(file);
							// The buffer is sized to the file length, and the loop keeps reading
							// at the offset until the buffer is full or the stream ends.
							readBuffer = new byte[(int) file.length()];
							int read = 0, len;
							while ((len = fis.read(readBuffer, read, readBuffer.length - read)) > 0)
								read += len;
							fis.close();
						} catch (FileNotFoundException e) {
							// A missing file marks the word offline and leaves readBuffer null; a
							// read failure also marks it offline but keeps the partly filled
							// buffer.
							offline = 1;
							e.printStackTrace();
						} catch (IOException e) {
							offline = 1;
							e.printStackTrace();
						}
						Log.e("tag", "Sign=" + sign);
					}
					// The boolean from addWord picks the label, and only a successful save
					// refreshes the favorites view.
					if (Main.wordList.addWord(text, phrase, sign, offline, readBuffer)) {
						Button SaveWordListBT = (Button) view.findViewById(R.id.addwordlistSBT);
						SaveWordListBT.setText(activity.getResources().getString(R.string.main_saveok));
						activity.refreshFavorites();
					} else {
						Button SaveWordListBT = (Button) view.findViewById(R.id.addwordlistSBT);
						SaveWordListBT.setText(activity.getResources().getString(R.string.main_saveerror));
					}
				}
			}
		} catch (Exception e) {
			((Button) view.findViewById(R.id.addwordlistSBT)).setText(activity.getResources().getString(R.string.main_saveerror));
		}
	}
}
