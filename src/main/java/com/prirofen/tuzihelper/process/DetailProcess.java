/*
 * Gathers details for one running process in steps, each storing its result in a field that the
 * getters and isShowProcess read. fetchApplicationInfo must run before fetchPackageInfo, which
 * looks up the package of the application found; in the other order the package info stays null.
 * fetchProcessInfo is independent of both.
 */
package com.prirofen.tuzihelper.process;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.prirofen.tuzihelper.module.ProcessInfo;

/**
 * 一个运行中进程的详细信息：所属应用、应用包信息和 ps 里的内存占用
 */
public class DetailProcess {
	private RunningAppProcessInfo mRunningAppProcessInfo;
	private PackageManager mPackageManager;
	private ApplicationInfo mApplicationInfo;
	private PackageInfo mPackageInfo;
	private ProcessInfo mProcessInfo;

	public DetailProcess(Context context, RunningAppProcessInfo runningAppProcessInfo) {
		this.mRunningAppProcessInfo = runningAppProcessInfo;
		// Only the application context's PackageManager is kept; the context that was passed in is
		// not stored.
		this.mPackageManager = context.getApplicationContext().getPackageManager();
	}

	/**
	 * 按进程名找到所属的已安装应用，找不到时为 null
	 */
	public void fetchApplicationInfo(PackagesInfo packagesInfo) {
		mApplicationInfo = packagesInfo.getInfo(mRunningAppProcessInfo.processName);
	}

	/**
	 * 所属应用的包信息，没有所属应用或包已不存在时为 null
	 */
	public void fetchPackageInfo() {
		// Reset first, so a skipped or failed lookup never leaves an earlier result behind.
		mPackageInfo = null;
		if (mApplicationInfo != null) {
			try {
				mPackageInfo = mPackageManager.getPackageInfo(mApplicationInfo.packageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 按进程名取 ps 中的一行，没有时为 null
	 */
	public void fetchProcessInfo(ProcessManager processManager) {
		mProcessInfo = processManager.getProcessInfo(mRunningAppProcessInfo.processName);
	}

	/**
	 * 只显示能找到包信息的非系统应用进程
	 */
	public boolean isShowProcess() {
		// False until fetchPackageInfo succeeds. The flag check assumes mApplicationInfo is still
		// the one used by that lookup, because a package info is only set when an ApplicationInfo
		// was present.
		return mPackageInfo != null
				&& (mApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	/**
	 * 应用名，没有所属应用时为进程名
	 */
	public String getTitle() {
		if (mApplicationInfo != null) {
			// The label is loaded through the PackageManager on every call; nothing is cached.
			return mApplicationInfo.loadLabel(mPackageManager).toString();
		}
		return mRunningAppProcessInfo.processName;
	}

	public PackageInfo getPackageInfo() {
		return mPackageInfo;
	}

	public ProcessInfo getProcessInfo() {
		return mProcessInfo;
	}
}
