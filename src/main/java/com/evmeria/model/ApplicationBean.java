/*
 * Holds one installed app's label, icon and APK path, set once in the constructor and only read
 * afterwards through the getters.
 */
package com.evmeria.model;

import android.graphics.drawable.Drawable;

public class ApplicationBean {

	String appName, appApkPath;
	Drawable appIcon;

	public ApplicationBean(String name, Drawable icon, String apkPath) {
		this.appName = name;
		this.appIcon = icon;
		this.appApkPath = apkPath;
	}

	public String getAppName() {
		return appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppApkPath() {
		return appApkPath;
	}
}
