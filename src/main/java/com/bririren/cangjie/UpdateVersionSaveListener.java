/*
 * On a dialog click, stores Appstart's latestVersion under the updateversion preference key, then
 * continues with Appstart.startUpdateCheck.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class UpdateVersionSaveListener implements DialogInterface.OnClickListener
{
	final Appstart appstart;
	
	UpdateVersionSaveListener(Appstart appstart)
	{
		this.appstart = appstart;
	}
	
	public final void onClick (DialogInterface diaInterface , int which)
	{
	
		SharedPreferences.Editor editor = appstart.sharedPrefs.edit();   
		editor.putString("updateversion", appstart.latestVersion);   
		// commit writes synchronously, so the saved version is in place before startUpdateCheck
		// runs.
		editor.commit();
		
		Appstart.startUpdateCheck(appstart);				
	}   
}
