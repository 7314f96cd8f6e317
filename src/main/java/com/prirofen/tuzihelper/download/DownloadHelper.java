/*
 * Derives where a downloaded APK is stored: the name is the package name plus ".apk" for either
 * info type, and the directory is the application's internal files directory whatever the external
 * storage state.
 */
package com.prirofen.tuzihelper.download;

import android.os.Environment;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.module.AppInfo;

public class DownloadHelper 
{
	/**
	 * 获得文件长名字
	 */
	public static String getFileName(DownloadAppInfo fileInfo)
	{
		String packageName = fileInfo.getPackagename();
		// A null package name becomes "null.apk" through String.valueOf.
		StringBuffer sf = new StringBuffer(String.valueOf(packageName)).append(".apk");
		return sf.toString();
	}


	/**
	 * 获得文件长名字
	 */
	public static String getFileName(AppInfo appinfo)
	{
		String packageName = appinfo.getPackagename();
		StringBuffer sf = new StringBuffer(String.valueOf(packageName)).append(".apk");
		return sf.toString();
	}

	/**
	 * desc:获取文件保存路径名称
	 */
	public static String getFilePath()
	{
		String saveDir = "";
		if ("mounted".equals(Environment.getExternalStorageState()))
		{
			saveDir = PrirofenHelperApplication.getInstance().getFilesDir().getPath();
		}
		else
		{
			saveDir = PrirofenHelperApplication.getInstance().getFilesDir().getPath();
		}

		return saveDir;
	}
}
