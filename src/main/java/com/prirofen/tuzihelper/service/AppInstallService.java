/*
 * Started service that compares a package name sent by the caller with the package name read from
 * the cached dlnatemp.apk under files/cachedir, and deletes that APK when they match. The local
 * name gets a "package:" prefix before the comparison, so the caller's value is expected in that
 * form. It stops itself after one pass whether or not anything matched, and it does not support
 * binding.
 */
package com.prirofen.tuzihelper.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.prirofen.playmedia.util.Log;
import com.prirofen.tuzihelper.PrirofenHelperApplication;

import java.io.File;

public class AppInstallService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The extra key is spelled "packgeName", so senders must use exactly that key; otherwise
		// the value is null and nothing is deleted.
		String packageName = intent.getStringExtra("packgeName");
		String localPackageName = getApkPackageName();
		// After prefixing, localPackageName is never null, even when the archive could not be
		// read, because the result then reads "package:null". The null check below therefore only
		// filters packageName.
		localPackageName = "package:" + localPackageName;
		Log.d("6666", "packageName的内容为~·~" + packageName + "localPackageName的内容为~~~" + localPackageName);
		if (packageName != null && localPackageName != null) {
			Log.d("6666", "进入了service的判断之前~~~~~~~~~~");
			if (packageName.equals(localPackageName)) {
				Log.d("6666", "进入了service的onStart~~~~~~~~~~");
				String apkName = "dlnatemp.apk";
				String path;
				path = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath() + "/cachedir";
				File file = new File(path, apkName);

				if (file.exists()) {
					file.delete();
					Log.d("6666", "进入了service的判断是否文件存在以及删除文件~~~~~~~~~~");
				}

			}
		}

		stopSelf();
	}

	private String getApkPackageName() {
		String apkName = "dlnatemp.apk";
		String path;
		path = PrirofenHelperApplication.getInstance().getFilesDir().getAbsolutePath() + "/cachedir";

		File file = new File(path, apkName);
		String apkpath = file.getAbsolutePath();

		// getPackageArchiveInfo gives null for a missing or unreadable archive, and the method
		// then returns null.
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apkpath, PackageManager.GET_ACTIVITIES);
		String packageName = null;
		if (info != null) {
			ApplicationInfo appinfo = info.applicationInfo;
			packageName = appinfo.packageName;
		}
		return packageName;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("6666", "service停止了~~~~");
	}

}
