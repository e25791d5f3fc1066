/*
 * Runs one media download for Main in the background. It reuses the DownloadTask stored in
 * Main.downloadTasks for the url, or creates and registers one, and fetches unless that task is
 * already complete. A non-null result is passed to Main.onSaveMediaFile and the downloader is then
 * released.
 */
package com.bririren.cangjie;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

final class MainDownloadTask extends AsyncTask {
    final Main mainActivity;
    DownloadTask downloader;
    View anchorView;
    String currentUrl;

    public MainDownloadTask(final Main main, final View anchorView) {
        this.mainActivity = main;
        this.anchorView = anchorView;
    }

    protected final Object doInBackground(final Object... objs) {
        // The argument array itself must be a String[] with url, rurl and a byte count; the count
        // goes through Integer.parseInt, which throws on non-numeric text.
        final String[] urls = (String[]) objs;
        this.currentUrl = urls[0];
        final String rurl = urls[1];
        final int bytes = Integer.parseInt(urls[2]);
        // Keyed by url, so a second run for the same url continues with the existing DownloadTask.
        this.downloader = (DownloadTask) this.mainActivity.downloadTasks.get(this.currentUrl);
        if (this.downloader == null) {
            this.downloader = new DownloadTask(this.currentUrl, rurl, bytes, this.mainActivity, this.mainActivity.uiHandler);
            this.mainActivity.downloadTasks.put(this.currentUrl, this.downloader);
        }
        // An already complete task yields null, so onPostExecute saves nothing.
        return this.downloader.isComplete() ? null : this.downloader.fetch();
    }

    protected final void onPostExecute(final Object o) {
        final DownloadResult result = (DownloadResult) o;
        if (result != null) {
            this.mainActivity.onSaveMediaFile(result, this.currentUrl, this.anchorView);
            this.downloader.release();
        }
    }

    // Show the pause button in place of the start button
    protected final void onPreExecute() {
        // Both buttons are looked up in anchorView's parent, so the anchor must share a parent
        // with them.
        Button startButton = (Button)((View)anchorView.getParent()).findViewById(R.id.ali_btn_startDownload);
        Button pauseButton = (Button)((View)anchorView.getParent()).findViewById(R.id.ali_btn_pauseDownload);
        startButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }
}
