/*
 * A Runnable that, when run, has Appstart save its icons from the database path the application
 * holds.
 */
package com.bririren.cangjie;

final class IconSaveRunnable implements Runnable
{
	final Appstart appstart;
	
	IconSaveRunnable(Appstart appstart)
	{
		this.appstart = appstart;
	}
	
	public final void run()
	{
		appstart.saveIcons(((ShareVars) appstart.getApplication()).getDbPath());
	}	
}
