/*
 * Gathers static helpers around the remote service: starting and stopping SocketService, reading
 * and writing its switch and alias in the "remote_service" preferences, holding the install web
 * port in memory, and querying installed apps through PackageManager. Everything except the app
 * queries goes through PrirofenHelperApplication.context, so that context must be set before those
 * methods are called.
 */
package com.prirofen.tuzihelper.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.service.remote.SocketService;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程服务开关与别名、远程安装端口、本地应用信息
 */
public class AppInfoUtil {
	/* 关闭主界面的广播 */
	public static final String FINISH_BR_ACTION = "com.prirofen.tuzihelper.finish_action";
	/* 广播中命令的键,值为"exit"时退出 */
	public static final String BR_COMMAND = "command";

	private static final String PREFS_NAME = "remote_service";
	private static final String KEY_AUTO_START = "auto_start";
	private static final String KEY_SERVICE_NAME = "service_name";

	/* 远程安装网页服务端口 */
	private static int port = 0;

	public AppInfoUtil() {
	}

	/**
	 * 启动远程服务,不判断开关状态
	 */
	public static void startRemoteService() {
		Context context = PrirofenHelperApplication.context;
		Intent intent = new Intent(context, SocketService.class);
		// startService on a service that is already running delivers another start to it rather
		// than creating a second one.
		context.startService(intent);
	}

	/**
	 * 停止远程服务
	 */
	public static void stopRemoteService() {
		Context context = PrirofenHelperApplication.context;
		Intent intent = new Intent(context, SocketService.class);
		context.stopService(intent);
	}

	private static SharedPreferences getPreferences() {
		return PrirofenHelperApplication.context.getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 远程服务是否开启,默认开启
	 */
	public static boolean getRemoteServiceIsAutoStart() {
		// With no stored value the default true is returned, so a fresh install counts as switched
		// on.
		return getPreferences().getBoolean(KEY_AUTO_START, true);
	}

	/**
	 * 保存远程服务开关及设备别名
	 */
	public static void setRemoteServiceConfig(boolean autoStart, String alias) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(KEY_AUTO_START, autoStart);
		editor.putString(KEY_SERVICE_NAME, alias);
		// commit writes synchronously, so a read right after it sees both values.
		editor.commit();
	}

	/**
	 * 设备别名,默认取别名列表第一个
	 */
	public static String getServiceName() {
		String name = getPreferences().getString(KEY_SERVICE_NAME, null);
		// An alias saved as "" counts as unset, so the first entry of the service_name array is
		// returned instead.
		if (name == null || name.length() == 0) {
			name = PrirofenHelperApplication.context.getResources()
					.getStringArray(R.array.service_name)[0];
		}
		return name;
	}

	/**
	 * DLNA设备名,即设备别名
	 */
	public static String getRemoteDevicesName() {
		return getServiceName();
	}

	public static int getPort() {
		// Held only in memory: 0 until setPort is called, and 0 again after the process restarts.
		return port;
	}

	public static void setPort(int port) {
		AppInfoUtil.port = port;
	}

	/**
	 * 本机安装的非系统应用(不含本应用)
	 */
	public static ArrayList<DownloadAppInfo> getLocalAppInfo(Context context) {
		ArrayList<DownloadAppInfo> list = new ArrayList<DownloadAppInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Updated system apps keep FLAG_SYSTEM and are left out too; entries without
			// applicationInfo and this app itself are also skipped.
			if (appInfo == null
					|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
					|| context.getPackageName().equals(packageInfo.packageName)) {
				continue;
			}
			DownloadAppInfo info = new DownloadAppInfo();
			info.setPackagename(packageInfo.packageName);
			info.setAppName(appInfo.loadLabel(pm).toString());
			info.setIcon(appInfo.loadIcon(pm));
			// The version code is stored as text, e.g. 12 becomes "12".
			info.setVersionCode(packageInfo.versionCode + "");
			info.setVersionName(packageInfo.versionName);
			list.add(info);
		}
		return list;
	}

	/**
	 * 卸载应用
	 */
	public static void uninstallApp(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:"
				+ packageName));
		// Needed because the context may not be an Activity, and starting an activity from another
		// kind of context requires a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 应用是否已安装
	 */
	public static boolean isPackageAlreadyInstalled(Context context,
			String packageName) {
		try {
			// getPackageInfo throws for an unknown package, which the catch turns into false.
			return context.getPackageManager().getPackageInfo(packageName, 0) != null;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 已安装应用的版本号,未安装返回-1
	 */
	public static int getAPKVersionCode(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (Exception e) {
			// Same lookup as above; the -1 for a missing package is below any real version code.
			return -1;
		}
	}

	/**
	 * 应用图标,找不到返回null
	 */
	public static Drawable getDrawable(Context context, String packageName) {
		return PrirofenHelperUtil.getDrawable(context, packageName);
	}
}
