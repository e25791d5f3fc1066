/*
 * Closes the clicked dialog without saving anything and then continues with
 * Appstart.startUpdateCheck on the same Appstart instance.
 */
package com.bririren.cangjie;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnClickListener
{
	final Appstart appstart;
	
	UpdateDismissListener(Appstart appstart)
	{
		this.appstart = appstart;
	}
	
	public final void onClick (DialogInterface diaInterface , int which)
	{
	
		diaInterface.dismiss();
		
		Appstart.startUpdateCheck(appstart);				
	}   
}
