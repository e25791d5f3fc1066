/*
 * Start screen that prepares local data and then decides where the app goes next. onCreate copies
 * the bundled engine database into the app directory if it is missing, writes category icons out
 * as PNG files, and reads the stored account values from CommonDb. When a mail is stored and the
 * network is up, it posts a registration check to the server and stores the reply. It then shows
 * ExitErr, an update dialog, starts a background update thread, or opens the main screen after one
 * second. Results reach other screens through the ShareVars application object and the static
 * database handles.
 */
package com.bririren.cangjie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import com.bririren.pay.PayUtils;

public class Appstart extends Activity {

    /**
     * Encrypted server address. onCreate decrypts it with AesUtil, using the key it cuts out of
     * hostSeed.
     */
    private String serverKey = "A59F756EF920907C7D8ECB758C2183E9E3DD4EF8C1433E8FC3006994182D9AA65EDBF92230B38206C4427151C7FF8DE9";
    /**
     * Shown by downloadUpdate just before the APK download thread starts.
     */
    public ProgressDialog progressDialog;
    private LinearLayout layout;
    /**
     * Static handles to the database singletons, assigned in onCreate and closed again before
     * onCreate finishes.
     */
    public static CommonDb appData;
    public static PhraseDb favoriteStore;
    SharedPreferences sharedPrefs;
    /**
     * Holds the seed only until onCreate replaces it with the derived decryption key.
     */
    String hostSeed = "asctrd@ing@edncbo#sde#2s0211d3a";
    /**
     * Subscriber ID, or ANDROID_ID when that is missing or shorter than 5 characters; sent to the
     * server as pcode.
     */
    private String deviceId = "";
    private String userMail = "";
    private String productCodes = "";
    /**
     * Local value from getG1, replaced by server field 2; handed to ShareVars.setDownloadState.
     */
    private int userLevel = 0;
    /**
     * From getIsFirst: nonzero makes openMainScreen start Main, zero starts Viewpager.
     */
    private int hasLocalData = 0;
    /**
     * Server field 7 when a reply arrives, otherwise 1; stored with setFlagO.
     */
    private int updateFlag = 1;
    /**
     * Server field 8 when the reply has 9 fields, otherwise 2; stored with setFlagP.
     */
    private int serverFlag = 2;
    /**
     * Both versions start at "0.0", so without a server reply the Float comparison in onCreate is
     * 0.0 > 0.0, which is false, and no update dialog appears.
     */
    String latestVersion = "0.0";
    private String currentVersion = "0.0";
    String updateNotes = "";
    Context context = this;
    /**
     * Nonzero sends onCreate to ExitErr instead of continuing the start.
     */
    private int errorState = 0;

    /**
     * Same branch as the end of onCreate. When autoUpdate is 0, a thread runs
     * UpdateDbDownloadRunnable; otherwise the main screen opens after 1000 ms.
     */
    static void startUpdateCheck(Appstart appstart) {
        if (((ShareVars) appstart.getApplication()).getAutoUpdate() == 0) {
            new Thread(new UpdateDbDownloadRunnable(appstart)).start();
        } else {
            logCheck("no update file download");
            new Handler().postDelayed(new OpenMainScreenTask(appstart), 1000);
        }
    }

    /**
     * Does nothing unless URLUtil accepts url as a network address, so the main screen is then not
     * opened from here. Otherwise it streams the response into update.db in 128-byte chunks,
     * starts the icon-saving thread, and opens the main screen.
     */
    static void downloadUpdateDb(Appstart appstart, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            try {
                URLConnection connection = new URL(url).openConnection();
                connection.connect();
                InputStream is = connection.getInputStream();
                if (is != null) {
                    // Removes the file at getDbPath, which ShareVars points at update.db in the
                    // files directory, the same file written below.
                    File f = new File(((ShareVars) appstart.getApplication()).getDbPath());
                    if (f.exists()) {
                        f.delete();
                    }
                    FileOutputStream fos;
                    try {
                        // If opening fails, fos stays null, the first write throws, and the outer
                        // catch logs it.
                        fos = appstart.context.openFileOutput("update.db", Context.MODE_WORLD_READABLE);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                        fos = null;
                    }
                    byte[] buffer = new byte[128];
                    while (true) {
                        int count = is.read(buffer);
                        // read returns -1 at end of stream; a count of 0 also ends the copy.
                        if (count <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    new Thread(new IconSaveRunnable(appstart)).start();
                }
                is.close();
            } catch (Exception e) {
                Log.e("TGA", "error: " + e.getMessage(), e);
            }
            // Runs after a completed copy or a logged exception, so the start screen moves on
            // either way.
            appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath() + "favoris",
                    appstart.getResources());
        }
    }

    static void logCheck(String str) {
        Log.e("TAG", "Check: " + str);
    }

    /**
     * Makes new.apk in the root directory readable with mode 644, so the package installer can
     * open it. It then opens the installer through ACTION_VIEW with the APK MIME type and closes
     * this screen. new.apk must already exist.
     */
    protected final void installUpdate() {

        PayUtils.chmod("644", ((ShareVars) getApplication()).getRootDirPath() + "new.apk");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(((ShareVars) getApplication()).getRootDirPath(), "new.apk"));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    	finish();

    }

    /**
     * The dialog is shown first, so it is visible while ApkDownloadThread fetches aspUrl.
     */
    protected final void downloadUpdate(String aspUrl) {
        progressDialog.show();
        Thread downLoadThread = new ApkDownloadThread(Appstart.this, aspUrl);
        downLoadThread.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById can find appstart_layout.
        setContentView(R.layout.appstart);

        //Force portrait mode on Appstart page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        layout = (LinearLayout) findViewById(R.id.appstart_layout);
        layout.setOnClickListener(new AppstartClickListener(this));

        //Derive the key that decrypts the server link.
        String preFix = hostSeed;
        // Concatenates fixed character ranges of the seed, some counted from the start and some
        // back from the end, then lowercases the result. That result replaces hostSeed and is the
        // key used to decrypt serverKey further down, so this must run before the request is
        // built. Each new activity instance starts again from the field's initial value.
        preFix = hostSeed.substring(1, 2);
        preFix += hostSeed.substring(3, 5);
        preFix += hostSeed.substring(7, 12);
        preFix += hostSeed.substring(13, 15);
        preFix += hostSeed.substring(16, 17);
        preFix += hostSeed.substring(hostSeed.length() - 12, hostSeed.length() - 8);
        preFix += hostSeed.substring(hostSeed.length() - 7, hostSeed.length() - 6);
        preFix += hostSeed.substring(hostSeed.length() - 5, hostSeed.length() - 4);
        preFix += hostSeed.substring(hostSeed.length() - 2, hostSeed.length() - 1);
        preFix = preFix.toLowerCase();
        hostSeed = preFix;

        ((ShareVars) getApplication()).setDownloadState(0);
        ((ShareVars) getApplication()).setUserMail("");
        ((ShareVars) getApplication()).setDeviceId("");
        ((ShareVars) getApplication()).setStatus(0);
        ((ShareVars) getApplication()).setInstallState(0);
        ((ShareVars) getApplication()).setShortcutState(0);

        // getSubscriberId can throw, for example without phone permission. The exception is
        // ignored and deviceId stays "", which the length check below then replaces.
        try {
            deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
        }

        // Example: "" left by a failed call has length 0, so ANDROID_ID is used. A null result
        // also falls back to ANDROID_ID.
        if (deviceId == null)
            deviceId = Secure.getString(getContentResolver(),
                    Secure.ANDROID_ID);
        else {
            if (deviceId.length() < 5)
                deviceId = Secure.getString(getContentResolver(),
                        Secure.ANDROID_ID);
        }

        // Copied from the raw resource only on the first start; after that the existing file is
        // opened as is.
        String enginePath = ((ShareVars) getApplication()).getRootDirPath() + "engine";
        File f = new File(enginePath);

        //Copy engine database to local

        if (!f.exists()) {
            try {
                InputStream is = getResources().openRawResource(R.raw.engine);
                FileOutputStream fos = new FileOutputStream(enginePath);
                byte[] buffer = new byte[1024];
                int count;

                // Copies in 1024-byte chunks until read returns -1.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }

                is.close();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        //Copy category icons to local if not exist

        favoriteStore = PhraseDb.getInstance();
        favoriteStore.openDatabase(enginePath);

        // Each category ID gets a <id>.png file unless one already exists. rootDir is the parent
        // of the files directory, so "files/" here is the same directory that openFileOutput
        // writes to.
        int count = favoriteStore.countCategories();
        int[] catIds = favoriteStore.getCategoryIds(count);
        int mIndex = 0;

        for (mIndex = 0; mIndex < catIds.length; mIndex++) {
            // Example: category 7 is checked as files/7.png and, if missing, written as "7.png"
            // with its image bytes from the database.
            if (!new File(((ShareVars) getApplication()).getRootDirPath() + "files/" + String.valueOf(catIds[mIndex]) + ".png").exists()) {
                FileOutputStream mfos = null;
                try {
                    mfos = openFileOutput(catIds[mIndex] + ".png", Context.MODE_WORLD_READABLE);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

                byte[] byteA = favoriteStore.getCategoryImage(catIds[mIndex]);
                try {
                    mfos.write(byteA);
                    mfos.flush();
                    mfos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        // Closed before CommonDb opens the same engine file.
        favoriteStore.close();

        appData = CommonDb.getInstance();
        appData.openDatabase(enginePath);
        // These stored values are used as they are when no server reply replaces them.
        userMail = appData.getM1();
        hasLocalData = appData.getIsFirst();
        userLevel = appData.getG1();
        productCodes = appData.getT1();

        //Check shut info
        if (appData.getShut() == 0) {
            // Runs only while getShut returns 0. It broadcasts a launcher shortcut to this
            // activity, then setShut records it so later starts skip this step.
            Log.v("TAG", "Shut");
            Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            String shortcutName = getResources().getString(R.string.app_name);
            Parcelable shortcutIconResource = ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);
            Intent shortcutIntentSend = new Intent(this, Appstart.class);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, shortcutIconResource);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntentSend);
            this.sendBroadcast(shortcutIntent);
            appData.setShut();
        }

        // Read later for the "updateversion" entry.
        sharedPrefs = this.getSharedPreferences("UserInfo", MODE_PRIVATE);

        ((ShareVars) getApplication()).setAutoUpdate(appData.getAutoUpdate());

        // A mail shorter than 4 characters counts as no account: status 0, no server check, and
        // errorState stays 0.
        if (userMail.length() < 4) {
            ((ShareVars) getApplication()).setStatus(0);

        } else {
            //Check License Information, Only when there is available network.
            if (NetworkUtils.isNetworkAvailable(this)) {
                HttpClient httpclient = new DefaultHttpClient();
                // With the cangjie.server property set, the request goes to that server plus
                // "/api" instead of the decrypted address.
                HttpPost httppost = new HttpPost(ShareVars.serverUrl(AesUtil.decrypt(serverKey, hostSeed), "/api"));

                try {
                    PackageInfo info;
                    info = this.getPackageManager().getPackageInfo(
                            this.getPackageName(), 0);

                    // Form fields: action getreg, the stored mail, the device ID as pcode, the
                    // installed versionName, and lang cj.
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("action", "getreg"));
                    nameValuePairs.add(new BasicNameValuePair("mail", userMail));
                    nameValuePairs.add(new BasicNameValuePair("pcode", deviceId));
                    nameValuePairs.add(new BasicNameValuePair("vers",
                            info.versionName));
                    nameValuePairs.add(new BasicNameValuePair("lang", "cj"));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    HttpResponse response = httpclient.execute(httppost);
                    String responseBody = "";

                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        responseBody = EntityUtils.toString(response
                                .getEntity());

                        // One fixed reply marks the account closed, both in the database and
                        // through errorState 1.
                        if (responseBody.equals("bcde@02@agde")) {
                            appData.setClosed(1);
                            errorState = 1;
                        } else {
                            // Otherwise the reply is split on '#': [0] "ok", [1] mail, [2] level,
                            // [4] product codes, [5] latest version, [6] notes, [7] update flag,
                            // and an optional [8] server flag; [3] is not read. Example:
                            // "ok#M#2#X#901#1.5#N#1" has 8 fields, so serverFlag stays 2.
                            String[] dataSet = responseBody.split("\\#");
                            if (dataSet[0].equals("ok")) {
                                // Writes level, mail, device ID and codes back into the local
                                // record, so later offline starts use them.
                                appData.updateRecordFull(Integer.valueOf(dataSet[2]).intValue(), dataSet[1].toString(), deviceId, dataSet[4].toString());

                                userMail = dataSet[1].toString();
                                userLevel = Integer.valueOf(dataSet[2]);
                                productCodes = dataSet[4].toString();
                                latestVersion = dataSet[5].toString();
                                currentVersion = info.versionName;
                                updateNotes = dataSet[6].toString();
                                updateFlag = Integer.valueOf(dataSet[7]);
                                if (dataSet.length == 9)
                                    serverFlag = Integer.valueOf(dataSet[8]);
                                else
                                    serverFlag = 2;

                                appData.setClosed(0);
                                errorState = 0;

                                //Versie naming hack
                                if (sharedPrefs.getString("updateversion", "0.0") != null) {
                                    // If the version saved under "updateversion" equals the latest
                                    // one, current is set to latest, so the update dialog stays
                                    // hidden for that version.
                                    if (sharedPrefs.getString("updateversion", "0.0").equals(latestVersion)) {
                                        currentVersion = latestVersion;
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 status is only logged; the locally stored values stay in
                        // effect.
                        responseBody = "Error Response: "
                                + response.getStatusLine().toString();
                    }
                    Log.v("TAG", responseBody);

                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Matches by substring: any code string containing "901" sets install state 1, and
            // "902" sets shortcut state 1.
            if (productCodes.contains("901")) {
                ((ShareVars) getApplication()).setInstallState(1);
            }
            if (productCodes.contains("902")) {
                ((ShareVars) getApplication()).setShortcutState(1);
            }

            ((ShareVars) getApplication()).setDownloadState(userLevel);
            ((ShareVars) getApplication()).setUserMail(userMail);
            // Same threshold as above: more than 3 characters counts as an account.
            if (userMail.length() > 3) {
                ((ShareVars) getApplication()).setStatus(1);
            } else {
                ((ShareVars) getApplication()).setStatus(0);
            }

            ((ShareVars) getApplication()).setFlagO(updateFlag);
            ((ShareVars) getApplication()).setFlagP(serverFlag);
            // errorState ends up as whatever getIsClose returns for the stored record, replacing
            // the value set during the server check.
            errorState = appData.getIsClose();

        }

        // Closed before routing, because the next screens may reopen the database singletons.
        appData.close();

        if (errorState == 0) {

            ((ShareVars) getApplication()).setDeviceId(deviceId);

            // Offline, the update check is skipped and the main screen opens after one second.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                new Handler().postDelayed(new OpenMainScreenTask(this), 1000);
            } else {
                // Versions are compared as floats. Example: "1.10" parses to 1.1, which is below
                // "1.9", so no update is offered.
                if (Float.valueOf(latestVersion) > Float.valueOf(currentVersion)) {

                    StringBuffer stringBufferUpdate = new StringBuffer()
                            .append(
                                    getResources().getString(
                                            R.string.appstart_dialog_info1))
                            .append(currentVersion)
                            .append(
                                    getResources().getString(
                                            R.string.appstart_dialog_info2))
                            .append(latestVersion)
                            .append(
                                    getResources().getString(
                                            R.string.appstart_dialog_info3));
                    // The dialog body is the update layout: a text line with both versions and a
                    // WebView with the update notes.
                    LayoutInflater inflater = LayoutInflater.from(this);
                    View view = inflater.inflate(R.layout.update, null);

                    TextView txtUpdate = (TextView) view
                            .findViewById(R.id.txtupdate);

                    txtUpdate.setText(stringBufferUpdate.toString());
                    //Show update Info webView with javascript enabled.
                    WebView mWebView = (WebView) view.findViewById(R.id.wvupdate);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    // JavaScript is enabled above for this page. The cangjie.server property
                    // redirects it to that server plus the given path.
                    mWebView.loadUrl(ShareVars.serverUrl("http://www.vendor.example/updateDB/upinfo.asp?lang=cj", "/updateDB/upinfo.asp?lang=cj"));

                    // Each of the three buttons passes control to its own listener, which decides
                    // whether to download, save the version, or dismiss.
                    new AlertDialog.Builder(this)
                            .setTitle(
                                    this.getResources().getString(
                                            R.string.appstart_dialog_title))
                            .setView(view)
                            .setNegativeButton(this.getResources().getString(R.string.appstart_dialog_btn1),
                                    new DownloadDialogClickListener(this))
                            .setNeutralButton(this.getResources().getString(R.string.appstart_dialog_btn2),
                                    new UpdateVersionSaveListener(this))
                            .setPositiveButton(this.getResources().getString(R.string.appstart_dialog_btn3),
                                    new UpdateDismissListener(this))
                            .create().show();
                } else {

                    // Same branch as startUpdateCheck.
                    if (((ShareVars) getApplication()).getAutoUpdate() == 0) {

                        new Thread(new UpdateDbDownloadRunnable(this)).start();

                    } else {
                        logCheck("no update file download");
                        new Handler().postDelayed(new OpenMainScreenTask(this), 1000);
                    }
                }
            }
        } else {
            //show the message as to why we won't continue;

            Intent intent = new Intent();
            // Starts the error screen; this activity is not finished here.
            intent.setClass(this, ExitErr.class);
            startActivity(intent);

        }

    }

    /**
     * A tap on the start screen changes nothing: the start goes on by itself.
     */
    final void onStartClicked() {
    }

    /**
     * Copies the bundled favoris resource to favorisPath once, keeping an existing file. It then
     * starts Main when hasLocalData is nonzero, otherwise Viewpager, and finishes this screen in
     * both cases.
     */
    public final void openMainScreen(String favorisPath, Resources res) {

        File f = new File(favorisPath);
        if (f.exists()) {
            //Do nothing

        } else {
            try {
                FileOutputStream fos = new FileOutputStream(favorisPath);
                byte[] buffer = new byte[1024];
                int count;
                InputStream is = res.openRawResource(R.raw.favoris);
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                is.close();
                fos.flush();
                fos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

        if (hasLocalData != 0) {
            startActivity(new Intent(Appstart.this, Main.class));
            finish();
        } else {
            startActivity(new Intent(Appstart.this, Viewpager.class));
            finish();
        }
    }

    /**
     * Does nothing unless the archive at path exists. Otherwise it writes each archived icon as
     * <name>.png in the files directory, overwriting files with the same name.
     */
    public final void saveIcons(String path) {
        File f = new File(path);
        FavoriteArchive favData = null;
        if (f.exists()) {
            FileOutputStream mfos = null;
            favData = FavoriteArchive.getInstance();
            favData.openDatabase(path);
            int mIndex = 0;

            // countIcons is called again on every pass of the loop.
            for (mIndex = 0; mIndex < favData.countIcons(); mIndex++) {
                try {
                    mfos = openFileOutput(
                            favData.getIconName(mIndex) + ".png",
                            Context.MODE_WORLD_READABLE);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                }

                // Read by the same index as the name, so icon name and image bytes stay paired.
                byte[] byteA = favData.getIconImage(mIndex);

                try {
                    mfos.write(byteA);
                    mfos.flush();
                    mfos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            favData.close();

        }

        return;

    }

}
