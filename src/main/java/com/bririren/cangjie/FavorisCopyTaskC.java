package com.bririren.cangjie;

final class FavorisCopyTaskC implements Runnable
{
	final Appstart appstart;
	
	FavorisCopyTaskC(Appstart appstart)
	{
		this.appstart = appstart;
	}

	public final void run()
	{
		appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath()+"favoris", appstart.getResources());
		
	}
	
}
