/*
 * Wraps one private SharedPreferences file and a single shared editor to store the guide-shown
 * flag, with each write committed synchronously. It also has a recursive file and directory
 * deleter.
 */
package com.dalvarix.specialtonight.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.File;

public class SharePreferenceUtil {
	

	
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Key shared by the getter, the setter and both removers.
	 */
	private String GUIDEOPEN = "guideopen";


	public SharePreferenceUtil(Context context, String str) {
		sp = context.getSharedPreferences(str, Context.MODE_PRIVATE);
		editor = sp.edit();
	}


	public Boolean getGuideOpen() {
		// A missing key reads as false, so a fresh install shows the guide.
		return sp.getBoolean(GUIDEOPEN, false);
	}

	public void setGuideOpen(Boolean b) {
		editor.putBoolean(GUIDEOPEN, b);
		editor.commit();
	}

	public void delGuideOpen() {
		editor.remove(GUIDEOPEN);
		editor.commit();
	}


	/**
	 * Removes the same guide key as delGuideOpen.
	 */
	public void delLogin() {
		editor.remove(GUIDEOPEN);
		editor.commit();
	}
	
	/**
	 * Depth-first: children go before their directory, since a non-empty directory cannot be
	 * deleted. A missing path does nothing.
	 */
	public void deleteFile(File file) {
	     if(file.exists()){// 判断文件是否存在
	         if(file.isFile()){// 判断是否是文件
	             file.delete();// 删除文件
	         }else if(file.isDirectory()){// 否则如果它是一个目录
	             // listFiles returns null if the directory can't be read; then nothing is walked.
	             File[] files = file.listFiles();// 声明目录下所有的文件 files[];
	             for(int i=0;files != null && i<files.length;i++){// 遍历目录下所有的文件
	                 this.deleteFile(files[i]);// 把每个文件用这个方法进行迭代
	             }
	         }
	         file.delete();// 删除文件或文件夹本身
	     }
	 }
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};
}
