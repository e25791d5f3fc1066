/*
 * A Runnable that has Appstart open the main screen with the favoris path under the root
 * directory.
 */
package com.bririren.cangjie;

final class OpenMainScreenTask implements Runnable
{
	final Appstart appstart;
	
	OpenMainScreenTask(Appstart appstart)
	{
		this.appstart = appstart;
	}

	public final void run()
	{
		appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath()+"favoris", appstart.getResources());
		
	}
	
}
