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
		String appname = fileInfo.getPackagename();
		StringBuffer sf = new StringBuffer(String.valueOf(appname)).append(".apk");
		return sf.toString();
	}


	/**
	 * 获得文件长名字
	 */
	public static String getFileName(AppInfo appinfo)
	{
		String appName = appinfo.getPackagename();
		StringBuffer sf = new StringBuffer(String.valueOf(appName)).append(".apk");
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
