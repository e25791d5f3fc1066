/*
 * Click listener that closes the Android dialog held inside a CustomDialog, keeping a reference to
 * the main_reg screen that created it.
 */
package com.bririren.cangjie;

import android.view.View;

final class MainRegDismissListener implements View.OnClickListener
{
	private final CustomDialog dialog;
	final main_reg mainReg;
	
	
	MainRegDismissListener(main_reg mainreg, CustomDialog customDialog)
	{
		mainReg = mainreg;
		dialog = customDialog;
	}	
	
	public final void onClick (View view)
	{
		dialog.dialog.dismiss();
	}

}
