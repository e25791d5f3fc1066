/*
 * Shows a loaded page in a titled dialog when loading ends, and dismisses the progress dialog
 * whether loading worked or failed. A load error marks the client as failed, closes the progress
 * dialog and shows a network error toast, and from then on no page dialog is shown.
 */
package com.bririren.cangjie;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

final class PageDialogWebViewClient extends WebViewClient {

	private final View dialogView;
	private final String title;
	/**
	 * Set on any load error and never reset, so this client shows no dialog after a failure.
	 */
	private boolean failed;
	final Main activity;

	PageDialogWebViewClient(Main activity, String title, View dialogView) {
		this.activity = activity;
		this.title = title;
		this.dialogView = dialogView;
	}

	public final void onPageFinished(WebView webView, String url) {
		activity.progressDialog.dismiss();
		// A null parent means the view is not yet inside a dialog, so repeated finish events don't
		// open a second one; closing the dialog clears the shown text.
		if (!failed && dialogView.getParent() == null)
			new AlertDialog.Builder(activity).setTitle(title).setView(dialogView).setPositiveButton(activity.getResources().getString(R.string.common_close), new ClearInputListener(this)).show();
		super.onPageFinished(webView, url);
	}

	public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		failed = true;
		activity.progressDialog.dismiss();
		Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.common_neterror), Toast.LENGTH_SHORT).show();
		super.onReceivedError(webView, errorCode, description, failingUrl);
	}

}
