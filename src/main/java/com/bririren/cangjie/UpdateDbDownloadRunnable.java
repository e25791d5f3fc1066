/*
 * A Runnable that builds the update database address and has Appstart download it; if any
 * exception is thrown, it clears the database path and opens the main screen instead.
 */
package com.bririren.cangjie;

final class UpdateDbDownloadRunnable implements Runnable
{
	final Appstart appstart;
		
	UpdateDbDownloadRunnable(Appstart appstart)
	{
		this.appstart = appstart;
	}

	public final void run()
	{
		try 
		{			
			String updateDbUrl = ShareVars.serverUrl(AesUtil.decrypt("A59F756EF920907C7D8ECB758C2183E9E3DD4EF8C1433E8FC3006994182D9AA6C8FAA65D9ADE011B2B175EB08C556F4EF3926733CFB54014AFDA7734B3133426",appstart.hostSeed), "/update.db");
			Appstart.downloadUpdateDb(appstart, updateDbUrl);
		}
		catch (Exception e) 
		{
			//初始化数据库路径
			((ShareVars) appstart.getApplication()).setDbPath("");
			// Opens the main screen with an empty database path, so the app still starts after a
			// failed download.
			appstart.openMainScreen(((ShareVars) appstart.getApplication()).getRootDirPath()+"favoris", appstart.getResources());
		}
		
				
	}	
}
