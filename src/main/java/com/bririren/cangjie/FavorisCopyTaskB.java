package com.bririren.cangjie;

final class FavorisCopyTaskB implements Runnable
{
	final Appstart appstart;
	
	FavorisCopyTaskB(Appstart appstart)
	{
		this.appstart = appstart;
	}

	public final void run()
	{
		
		appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath()+"favoris", appstart.getResources());
		
	}
	
}
