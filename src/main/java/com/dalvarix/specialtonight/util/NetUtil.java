/*
 * Holds two independent helpers. checkNetwork is an instance method that asks ConnectivityManager
 * for the active network. showConnectionNADialog is static and shows a dialog whose positive
 * button opens the system wireless settings, while its negative button only closes it.
 */
package com.dalvarix.specialtonight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state check, and the dialog shown when there is no connection.
 */
public class NetUtil {

	// 判断是否有可用的网络连接
	public boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as offline here rather than
		// throwing.
		return info != null && info.isConnected();
	}

	// 网络未连接提示，可进入系统网络设置
	public static void showConnectionNADialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络未连接")
				.setMessage("当前网络不可用，是否进行网络设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).show();
	}
}
