/*
 * Hands APK files to the system installer, optionally checking each file first against an expected
 * MD5, and changes file modes by running the chmod command.
 */
package com.prirofen.tuzihelper.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.prirofen.tuzihelper.R;

import java.io.File;

/**
 * APK安装与文件权限
 */
public class PackageUtil {

	public PackageUtil() {
	}

	/**
	 * 校验MD5后安装。md5为空或为旧数据的"1"时不校验
	 */
	public void installApk(Context context, File apkFile, String md5) {
		if (!TextUtils.isEmpty(md5) && !"1".equals(md5)) {
			String fileMD5 = MD5Util.getFileMD5String(apkFile);
			// An unreadable file hashes to null, which never matches, so it is refused with the
			// same toast.
			if (!md5.equalsIgnoreCase(fileMD5)) {
				// apk文件校验失败
				PrirofenHelperUtil.sendToast(context, context.getResources()
						.getString(R.string.app_install_fail));
				return;
			}
		}
		installApk(context, apkFile);
	}

	/**
	 * 调用系统安装界面
	 */
	public static void installApk(Context context, File apkFile) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a context that is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 修改文件权限,如chmod("777", path)
	 */
	public static void chmod(String mode, String path) {
		try {
			// The arguments reach chmod without a shell; waitFor blocks until it exits, and
			// failures are only printed.
			Process process = Runtime.getRuntime().exec(
					new String[] { "chmod", mode, path });
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
