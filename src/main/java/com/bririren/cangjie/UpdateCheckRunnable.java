package com.bririren.cangjie;

final class UpdateCheckRunnable implements Runnable
{
	final Appstart appstart;
	
	UpdateCheckRunnable(Appstart appstart)
	{
		this.appstart = appstart;
	}
	
	public final void run()
	{
		appstart.saveIcons(((ShareVars) appstart.getApplication()).getDbPath());
	}	
}
