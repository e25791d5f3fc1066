/*
 * Application object that holds state shared across screens, mostly set by Appstart during startup
 * and read elsewhere. onCreate forces the locale to Simplified Chinese and replaces the hardcoded
 * paths with ones built from the real files directory. serverUrl sends requests to a base address
 * from a system property when that property is set.
 */
package com.bririren.cangjie;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public class ShareVars extends Application {

	/**
	 * Defaults only; onCreate replaces both paths, so rootDir ends with "/" and dbPath points at
	 * update.db in the files directory.
	 */
	private String rootDir = "/data/data/com.bririren.cj/";
	private String dbPath = "/data/data/com.bririren.cj/files/update.db"; 
	private int status = 0;
	private String language;
	private int retryCount = 0;
	private int downloadState = 0;
	private String userMail = "";
	private String deviceId = "";
	private int autoUpdate = 0;
	private int languageState = 0;
	private int shortcutState = 0;
	private int installState = 0;
	/**
	 * flagO 1 and flagP 2 match the defaults Appstart uses when no server reply arrives.
	 */
	private int dbUpgradeState = 0, flagN = 0, flagO = 1, flagP = 2, flagQ = 0;
	
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		language = "zh";
		Locale.setDefault(new Locale(language));
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		config.locale = Locale.SIMPLIFIED_CHINESE;
		getResources().updateConfiguration(config, dm);
		// Parent of the files directory plus "/", so that rootDir + "files/" is the openFileOutput
		// directory.
		rootDir = getFilesDir().getParent() + "/";
		dbPath = getFilesDir().getPath() + "/update.db";
	}

	/**
	 * The server setting: with the system property cangjie.server (a base address on this
	 * machine), a request goes to that server at path instead of to address.
	 */
	public static String serverUrl(String address, String path) {
		// Example: with the property set to base B and path "/api", the result is B + "/api";
		// without the property, address is returned unchanged.
		String server = System.getProperty("cangjie.server");
		return server == null ? address : server + path;
	}
	
	/**
	 * Returns flagQ, not a path; the directory comes from getRootDirPath.
	 */
	public final int getRootDir() {
		return flagQ;
	}
	
	public final void setFlagQ(int in) {
		flagQ = in;
	}
	
	public final void setDbPath(String path) {
		dbPath = path;
	}
	
	public final String getRootDirPath() {
		return rootDir;
	}
	
	public final String getDbPath() {
		return dbPath;
	}
	
	public final int getFlagP() {
		return flagP;
	}
	
	public final void setFlagP(int in) {
		flagP = in;
	}
	
	
	public final void setDeviceId(String in){
		deviceId = in;
	}
	
	/**
	 * Returns the value stored by setDeviceId.
	 */
	public final String getDeviceCode(){
		return deviceId;
	}
	
	public final int getFlagO() {
		return flagO;
	}
	
	public final void setFlagO(int in) {
		flagO = in;
	}
	
	public final void setUserMail(String in){
		userMail = in;
	}
	
	public final String getUserMail(){
		return userMail;
	}
	
	public final int getFlagN() {
		return flagN;
	}
	
	public final void setFlagN(int in) {
		flagN = in;
	}

	public final int getDbUpgradeState() {
		return dbUpgradeState;
	}
	
	public final void setDbUpgradeState(int in) {
		dbUpgradeState = in;
	}
	
	
	public final int getInstallState() {
		return installState;
	}
	
	public final void setInstallState(int in) {
		installState = in;
	}
	
	
	public final int getShortcutState() {
		return shortcutState;
	}
	
	public final void setShortcutState(int in) {
		shortcutState = in;
	}

	
	
	public final String getLanguage() {
		return language;
	}

	public final void setLanguageState(int in) {
		languageState = in;
	}

	public final int getLanguageState() {
		return languageState;
	}
	
	public final void setAutoUpdate(int in) {
		autoUpdate = in;
	}

	public final int getAutoUpdate() {
		return autoUpdate;
	}
	
	public final void setStatus(int in) {
		status = in;
	}

	public final int getStatus() {
		return status;
	}
	
	public final void setDownloadState(int in) {
		downloadState = in;
	}

	public final int getDownloadState() {
		return downloadState;
	}
	
	
}
