/*
 * Fetches speech audio for the activity's pending text on a worker thread and saves it as tmp.mp3
 * in the app's private files. The request URL joins a server base, obtained through
 * AesUtil.decrypt with the activity's key, with a query that depends on the language state. On
 * HTTP 200 the body is streamed to the file and refreshTask is posted to the activity's handler;
 * any other status or any exception posts hideTask instead.
 */
package com.bririren.cangjie;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

final class PageDownloadTask implements Runnable {

	final PageChromeClient owner;

	PageDownloadTask(PageChromeClient owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			HttpURLConnection conn = null;
			// Language state 1 only turns spaces into '+'; other states URL-encode the text as UTF-8.
			if (((ShareVars) owner.activity.getApplication()).getLanguageState() == 1) {
				conn = (HttpURLConnection) new URL((ShareVars.serverUrl(AesUtil.decrypt("E82496653E4240A8798337FB1D1E4E12A11269E0ABA16972E1E69AC0AA851E1D5094965418F8DEA5C11BB6ABD30A8B8CE8913D555F2CF674B3730B534EDFC88A", owner.activity.decodeKey), "/speech?lang=ja&text=") + owner.activity.pendingText).replace(" ", "+")).openConnection();
			} else {
				conn = (HttpURLConnection) new URL((ShareVars.serverUrl(AesUtil.decrypt("E82496653E4240A8798337FB1D1E4E12A11269E0ABA16972E1E69AC0AA851E1D5094965418F8DEA5C11BB6ABD30A8B8C27713C53C986154F9B52EE489E6CFEC6", owner.activity.decodeKey), "/speech?text=") + URLEncoder.encode(owner.activity.pendingText, "UTF-8"))).openConnection();
			}
			// openFileOutput writes into getFilesDir, so this is the same file; deleting it first
			// means a failed download leaves no old audio behind.
			File file = new File(owner.activity.getFilesDir().getPath() + "/tmp.mp3");
			if (file.exists())
				file.delete();

			byte[] buffer = new byte[1024];
			Log.v("response text", owner.activity.pendingText);

			// Only status 200 counts as success; any other code, including redirects, goes to
			// hideTask.
			if (conn.getResponseCode() == 200) {
				InputStream inStream = conn.getInputStream();
				FileOutputStream fs = null;

				try {
					fs = owner.activity.appContext.openFileOutput("tmp.mp3", Context.MODE_PRIVATE);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}

				int len;
				// Copies in 1024-byte chunks until read returns -1 at end of stream.
				while ((len = inStream.read(buffer)) > 0) {
					fs.write(buffer, 0, len);
				}
				fs.close();
				inStream.close();
				// Posting moves the UI update onto the handler's thread, since this code runs on
				// the worker thread started by PageChromeClient.
				owner.activity.handler.post(owner.activity.refreshTask);
				return;
			} else {
				owner.activity.handler.post(owner.activity.hideTask);
				return;
			}
		} catch (Exception e) {
			Log.e("Error", e.toString());
			// Any failure, including a bad URL or a broken stream, ends with the hide task so the
			// UI does not wait for audio.
			owner.activity.handler.post(owner.activity.hideTask);
		}
	}

}
