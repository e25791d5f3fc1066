package com.bririren.cangjie;

final class FavorisCopyTask implements Runnable
{
	final Appstart appstart;
	
	FavorisCopyTask(Appstart appstart)
	{
		this.appstart = appstart;
	}

	public final void run()
	{
		appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath()+"favoris", appstart.getResources());
		
	}
	
}
