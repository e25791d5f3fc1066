/*
 * Handles a click on a dialog button: it builds a determinate horizontal progress dialog in
 * Appstart's shared progressDialog field, which ApkDownloadThread later updates and cancels, and
 * only then starts the download with the stored update notes.
 */
package com.bririren.cangjie;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class DownloadDialogClickListener implements DialogInterface.OnClickListener
{
	final Appstart appstart;
	
	DownloadDialogClickListener(Appstart appstart)
	{
		this.appstart = appstart;
	}
	public final void onClick (DialogInterface diaInterface , int which)
	{  
		appstart.progressDialog = new ProgressDialog(appstart);
		appstart.progressDialog.setTitle(appstart.getResources().getString(R.string.appstart_dialog_downtitle));
		appstart.progressDialog.setMessage(appstart.getResources().getString(R.string.appstart_dialog_downinfo)); 
		appstart.progressDialog.setIndeterminate(false);  	
		appstart.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		appstart.downloadUpdate(appstart.updateNotes);				
	}   
}
