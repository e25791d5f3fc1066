/*
 * Downloads an update package on a background thread into the app's root directory as new.apk,
 * reporting percentage progress to the Appstart progress dialog and calling Appstart's install
 * step when the stream ends. Any exception is logged and closes the Appstart activity.
 */
package com.bririren.cangjie;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

final class ApkDownloadThread extends Thread
{
	private final String url;
	final Appstart appstart;
	
	ApkDownloadThread(Appstart appstart, String url)
	{
		this.appstart = appstart;
		this.url = url;
	}
	
	public final void run()
	{
		try
		{
			URLConnection connection = new URL(url).openConnection();
			connection.connect();
			InputStream iStream = connection.getInputStream();
			if (iStream != null)
			{
				int fileLength= connection.getContentLength();
				File currentFile = new File(((ShareVars) appstart.getApplication()).getRootDirPath(),"new.apk"); 
				FileOutputStream oStream = new FileOutputStream(currentFile);
				
				int len = -1;
				byte[] buf = new byte[1028];
				double totalRead = 0;
				while ((len = iStream.read(buf)) != -1)
				{
					oStream.write(buf, 0, len);
					totalRead += len;
					// Percentage of bytes read over the reported content length; e.g. 512 of 2048
					// bytes gives 512/2048*100 = 25.
					appstart.progressDialog.setProgress((int)(totalRead/(double)fileLength*100)); 
				}
				oStream.flush();
				oStream.close();
			}
			iStream.close();
			appstart.progressDialog.cancel();
			appstart.installUpdate();
		}
		catch (Exception e)
		{
			Log.e("TGA", "error: " + e.getMessage(), e);
			appstart.finish();
		}
	}
}
