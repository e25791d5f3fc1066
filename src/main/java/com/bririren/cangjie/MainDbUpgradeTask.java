package com.bririren.cangjie;

import android.app.ProgressDialog;
import android.database.SQLException;
import android.os.AsyncTask;
import android.util.Log;

final class MainDbUpgradeTask extends AsyncTask {
    final Main mainActivity;

    MainDbUpgradeTask(final Main main) {
        mainActivity = main;
    }

    /**
     * The argument is split on '#'. The part before goes first to write and the part after goes
     * last, with the engine path between. Without a '#', arr[1] throws. SQLException is swallowed.
     */
    private String updateDatabase(final String... dbname) {
        final String[] arr = dbname[0].split("\\#");
        final EngineDbWriter writer = EngineDbWriter.open(mainActivity.appContext);
        try {
            writer.write(arr[0],
                    ((ShareVars)mainActivity.getApplication()).getRootDirPath() + "engine",
                    arr[1]);
        }
        catch (SQLException ex) {
        }
        finally {
            writer.close();
        }
        return null;
    }

    protected final Object doInBackground(final Object... dbname) {
        return this.updateDatabase((String[])dbname);
    }

    protected final void onCancelled() {
    }

    /**
     * Undoes onPreExecute: dismisses the progress dialog and resets dbUpgradeState to 0. Grid
     * icons are then reloaded even if the write failed.
     */
    protected final void onPostExecute(final Object o) {
        mainActivity.progressDialog.dismiss();
        ((ShareVars)mainActivity.getApplication()).setDbUpgradeState(0);
        Log.v("TAG", "升级完成");
        mainActivity.loadGridIcons();
    }

    /**
     * Runs on the UI thread before the work. It shows progress, sets dbUpgradeState to 1 and drops
     * the first pending URL, so pendingUrls must not be empty.
     */
    protected final void onPreExecute() {
        mainActivity.progressDialog = ProgressDialog.show(mainActivity, null, mainActivity.getResources().getString(R.string.common_dbupdate));
        ((ShareVars)mainActivity.getApplication()).setDbUpgradeState(1);
        mainActivity.pendingUrls.remove(0);
        Log.v("TAG", "升级开始");
    }

    protected final void onProgressUpdate(final Object... values) {
    }
}
