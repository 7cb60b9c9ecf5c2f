/*
 * Wraps a single PackageManager lookup of the app's own package info, with flags 0, and catches
 * NameNotFoundException.
 */
package com.dalvarix.specialtonight.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the installed version of the app.
 */
public class Update {

	// 取得本机安装的版本号(versionCode)，取不到时为-1
	public int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
	}
}
