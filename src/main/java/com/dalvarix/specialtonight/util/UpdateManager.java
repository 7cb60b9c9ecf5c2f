/*
 * checkUpdateInfo stores the download URL and asks the user first. Accepting leads to
 * showDownloadDialog, which shows a horizontal bar, fixes the target as update.apk in
 * getFilesDir() and starts downApkRunnable on a new thread. That thread streams the response into
 * the file and posts each UI change to mHandler: progress, then dismissal with installApk, or
 * dismissal with a toast on any exception. apkUrl is set only by checkUpdateInfo, so that method
 * must run before a download starts.
 */
package com.dalvarix.specialtonight.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Offers a new version with its notes, downloads the APK into the app's own storage while showing
 * progress, then hands the file to the system installer.
 */
public class UpdateManager {

	private Context mContext;
	private String apkUrl;
	private File apkFile;
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Bound to the main looper, so posts from the download thread run on the UI thread no matter
	 * which thread built this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	// 显示更新提示对话框
	public void checkUpdateInfo(String apkUrl, String updateMsg) {
		this.apkUrl = apkUrl;
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage(updateMsg)
				.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", null).show();
	}

	// 显示下载进度对话框，并开始下载
	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载")
				.setView(mProgress).show();
		// The name is fixed, so each download overwrites the file from the previous one.
		apkFile = new File(mContext.getFilesDir(), "update.apk");
		new Thread(downApkRunnable).start();
	}

	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				int length = conn.getContentLength();
				try (InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(apkFile)) {
					byte[] buf = new byte[4096];
					int count = 0;
					for (int n; (n = is.read(buf)) != -1;) {
						fos.write(buf, 0, n);
						count += n;
						// Percent of Content-Length, worked out in long so that count*100 cannot
						// overflow int on large files. For example, 3,000,000 of 12,000,000 bytes
						// gives 25. An unknown length (-1) leaves the bar at 0.
						final int progress = length > 0 ? (int) (count * 100L / length) : 0;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mProgress.setProgress(progress);
							}
						});
					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						installApk();
					}
				});
			} catch (final Exception e) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						downloadDialog.dismiss();
						Toast.makeText(mContext, "下载失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	};

	// 交给系统安装程序
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
