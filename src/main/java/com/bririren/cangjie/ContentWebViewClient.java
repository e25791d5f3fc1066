package com.bririren.cangjie;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ContentWebViewClient extends WebViewClient {

	private final View view;
	final Main activity;

	ContentWebViewClient(Main activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Once the first page has loaded, shows the given view in a dialog that has only a close button;
	 * later pages show in that dialog.
	 */
	public final void onPageFinished(WebView webView, String url) {
		super.onPageFinished(webView, url);
		if (view.getParent() == null)
			new AlertDialog.Builder(activity).setView(view).setPositiveButton(activity.getResources().getString(R.string.common_close), new DismissClickListener(this)).show();
	}

}
