/*
 * Checks a server for a newer APK, downloads it and hands it to the system installer once it
 * passes checks. showNoticeDialog sends the request on the calling thread and, when the JSON reply
 * says an update exists, stores its url, md5 and desc in public static fields. showQueryDialog
 * reads those fields, so it must run after a successful check. Confirming calls
 * showDownloadDialog, which shows a progress dialog and starts downloadApkThread; the thread
 * writes the file into the app's files directory and calls installApk, which compares the MD5 and
 * the signing certificates with the installed app before launching the installer. The static
 * cancelUpdate and cancelUpdates_flag carry cancel state between the dialogs and the thread.
 */
package com.prirofen.tuzihelper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.prirofen.tuzihelper.R;
import com.prirofen.tuzihelper.http.HttpConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类作用:下载APK版本
 * 
 */
public class UpdateAPKUtil {
	/* 文件下载路径 */
	public static String url = null;
	/* 下载得到的文件的MD5码 */
	public static String md5 = null;
	/* 下载版本的描述信息 */
	public static String desc = null;
	/* 是否取消下载 */
	public static boolean cancelUpdate = false;
	/*
	 * 取消匹配标志 1:手动取消下载. 2:因为下载异常取消下载.
	 */
	public static int cancelUpdates_flag = 1;

	private int mCount = 0;

	/**
	 * 方法名称:showNoticeDialog
	 * 
	 * 参数:Activity
	 * 
	 * 返回值:boolean
	 * 
	 * 此方法功用:检查更新按键页面加载JSON数据
	 */
	public boolean showNoticeDialog(Activity ctx) {
		// Stays false when the reply has no update or when any step throws, so the caller sees a
		// failed check the same way as "no update".
		boolean updateFlag = false;
		try {
			/* 链接JSON接口,获取数据 */
			String svn = PrirofenHelperUtil.getSVN(ctx);
			// The query URL is the update base URL followed directly by the version code and the
			// SVN value, with no separator added here.
			String urlString = new Common().getUPDATE_URL(ctx)
					+ PrirofenHelperUtil.getVersionCode(ctx) + svn;
			String jsonData = new HttpConnection().getJsonData(urlString);
			/* 获取返回JSON数据,判断是否更新 */
			Map<String, String> data = getUpdateData(jsonData);
			// getUpdateData returns null for a null reply or when the "f" field is not "1".
			if (data != null) {
				/* 数据获取成功,进行赋值 */
				url = data.get("url");
				md5 = data.get("md5");
				desc = data.get("desc");
				updateFlag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updateFlag;
	}

	/**
	 * 方法名称:showQueryDialog
	 * 
	 * 参数:Activity
	 * 
	 * 返回值:void
	 * 
	 * 此方法功用:加载更新弹出及点击事件
	 */
	public void showQueryDialog(final Activity ctx) {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
				.setTitle("是否更新兔子助手").setMessage(desc)
				// 更新
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Passes the static fields as they are when the button is pressed;
						// showDownloadDialog clears them right after handing them to the thread.
						showDownloadDialog(ctx, url, md5, desc);
					}
				})
				// 稍后更新
				.setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// 显示更新对话框
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 方法名称:getUpdateData
	 * 
	 * 参数:String
	 * 
	 * 返回值:Map<String, String>
	 * 
	 * 此方法功用:解析JSON判断是否更新及验证是否需要下载程序
	 */
	public static Map<String, String> getUpdateData(String jsonData)
			throws JSONException {
		Map<String, String> data = null;
		if (jsonData != null) {
			JSONObject jsonObject = new JSONObject(jsonData);
			// A missing "f" key makes getString throw JSONException, which reaches the caller. For
			// example {"f":"1","url":...,"md5":...,"desc":...} yields a map of three entries,
			// while {"f":"0"} yields null.
			if (jsonObject.getString("f").equals("1")) {
				// 判断完毕是否需要更新,开始获取JSON数据
				data = new HashMap<String, String>();
				// Each getString throws when its key is missing, so a map comes back only with all
				// three keys filled.
				data.put("url", jsonObject.getString("url"));
				data.put("md5", jsonObject.getString("md5"));
				data.put("desc", jsonObject.getString("desc"));
			}
		}
		return data;
	}

	/**
	 * 方法名称:showDownloadDialog
	 * 
	 * 参数:Activity
	 * 
	 * 返回值:void
	 * 
	 * 此方法功用:处理APK下载相关事宜及更新
	 */
	public void showDownloadDialog(Activity ctx, String url, String md5,
			String desc) {
		// 架构下载进度条
		ProgressDialog mpDialog = new ProgressDialog(ctx);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mpDialog.setTitle(ctx.getResources().getString(
				R.string.dialog_update_title));
		mpDialog.setMessage(desc);
		// This 0 to 100 range is a placeholder; the download thread replaces the maximum with the
		// content length in bytes.
		mpDialog.setMax(100);
		mpDialog.setProgress(0);
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);

		// Needed because a finished or failed download ends with pd.cancel(), whose cancel
		// listener leaves cancelUpdate true; without this reset a new thread would stop after its
		// first chunk.
		cancelUpdate = false; // 默认下载尚未取消
		// Both the button and a back-press cancel set the shared flag; the thread notices it only
		// after finishing its current read and write.
		mpDialog.setButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelUpdate = true; // 按钮触发取消下载
				cancelUpdates_flag = 1; // 取消标记为手动取消下载
				dialog.dismiss();
			}
		});
		mpDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				cancelUpdate = true;
				cancelUpdates_flag = 1;
				dialog.dismiss();
			}
		});
		mpDialog.show();
		// 开启线程进行下载
		UpdateAPKUtil.desc = "";
		UpdateAPKUtil.url = "";
		UpdateAPKUtil.md5 = "";
		// getFileName takes the last path segment of the URL as the local file name.
		new downloadApkThread(url, ctx, getFileName(url), mpDialog, md5)
				.start();
	}

	/**
	 * 私有类:downloadApkThread
	 * 
	 * 此类功用:在后台线程进行下载
	 */
	private class downloadApkThread extends Thread {
		private String down_path = null; // 下载路径
		private String save_path = null; // 保存路径
		private String file_name = null; // 文件名称
		private String md5 = null; // 文件MD5码
		/**
		 * Used to reach the files directory, show toasts and start the installer.
		 */
		private Activity ctx;
		private ProgressDialog pd;

		public downloadApkThread(String url, Activity ctx, String filename,
				ProgressDialog pd, String md5) {
			this.down_path = url;
			this.ctx = ctx;
			this.file_name = filename;
			this.pd = pd;
			this.md5 = md5;
		}

		@Override
		public void run() {
			try {
				// Connects, sizes the progress bar, writes chunks into the files directory until
				// end of stream or cancel, then installs or reports the outcome.
				URL url = new URL(down_path);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// The byte length becomes the progress maximum, so setProgress below is fed a
				// running byte count.
				int length = conn.getContentLength();
				// 设置进度条长度
				pd.setMax(length);
				InputStream is = conn.getInputStream();
				FileOutputStream fos = null;
				save_path = ctx.getFilesDir().getAbsolutePath();
				File file = ctx.getFilesDir();
				File apk = new File(file, file_name);
				// Removes a leftover file of the same name before writing.
				if (apk.exists()) {
					apk.delete();
				}
				fos = ctx.openFileOutput(file_name, Context.MODE_WORLD_READABLE);
				// These fallbacks take effect only if getFilesDir or openFileOutput returned null;
				// otherwise apkFile names the same path that fos already writes.
				if (file == null) {
					file = new File(save_path);
					// 目录不存在则创建目录
					if (!file.exists()) {
						file.mkdir();
					}
				}
				File apkFile = new File(file, file_name);
				if (fos == null) {
					fos = new FileOutputStream(apkFile);
				}
				int count = 0;
				// 500K的缓存区域
				byte buf[] = new byte[512000];
				do {
					// read returns -1 at end of stream, which counts as completion; installApk
					// then runs on this background thread before the streams are closed.
					int numread = is.read(buf);
					count += numread;
					// 计算进度条位置
					pd.setProgress(count);
					if (numread <= 0) {
						// 下载完成
						installApk(ctx, save_path, file_name, md5);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!cancelUpdate);// 点击取消就停止下载
				if (cancelUpdate) {
					// Cleared so the next download is not stopped at once; flag 1, set by the
					// dialog's cancel listeners, picks the "cancelled" message.
					cancelUpdate = false;
					if (cancelUpdates_flag == 1) {
						PrirofenHelperUtil.sendToast(ctx, "取消下载");
					} else {
						PrirofenHelperUtil.sendToast(ctx, "下载异常,请稍后重试");
					}
				}
				fos.close();
				is.close();
				// cancel runs the progress dialog's cancel listener, so cancelUpdate becomes true
				// again once this download ends.
				pd.cancel();
			} catch (IOException e) {
				// An IOException records flag 2 (error), clears the cancel flag, tells the user and
				// closes the progress dialog.
				cancelUpdate = false;
				cancelUpdates_flag = 2; // 因为异常取消下载
				PrirofenHelperUtil.sendToast(ctx, "下载异常,请稍后重试");
				pd.cancel();
			}
		}
	}

	/*
	 * 方法名称:installApk 参数:Activity,保存路径,文件名称,MD5码 返回值:void 此方法功用:校验并安装文件
	 */
	private void installApk(Activity ctx, String save_path, String apkName,
			String md5) {
		try {
			// run stores getFilesDir's path as save_path, so for downloads from this class the
			// first branch is taken.
			File file = ctx.getFilesDir();
			File apkfile = null;
			if (file.getAbsolutePath().equals(save_path)) {
				apkfile = new File(file, apkName);
			} else {
				apkfile = new File(save_path, apkName);
			}
			Log.e("DownloadUtil", "path:" + apkfile.getPath());
			// 比较下载下来的文件md5和服务器传递过来的md5是否一样,并校验签名与当前应用一致
			String fileMD5 = MD5Util.getFileMD5String(apkfile);
			// Installation proceeds only if the file's MD5 matches the one from the server and
			// hasInstalledSignature accepts the archive.
			if (md5.equals(fileMD5) && hasInstalledSignature(ctx, apkfile)) {// 匹配
				// 清空更新信息
				desc = "";
				url = "";
				UpdateAPKUtil.md5 = "";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				ctx.startActivity(i);
			} else {// apk文件校验失败
				PrirofenHelperUtil.sendToast(ctx, "无法安装");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 校验APK的包名及签名与当前应用是否一致
	 */
	private boolean hasInstalledSignature(Activity ctx, File apkfile) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// getPackageArchiveInfo returns null for a file that cannot be parsed as a package;
			// that case is rejected, as is an archive with no signatures.
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// The APK must carry this app's package name and the same signatures; Arrays.equals
			// compares element by element in order, so a different count or order fails.
			return ctx.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// Failing to look up this app's own package also rejects the file.
			return false;
		}
	}

	/*
	 * 获取文件名称
	 */
	private String getFileName(String downloadUrl) {
		// ".../files/app-2.apk" gives "app-2.apk"; a URL ending in '/' gives an empty name,
		// replaced by a random UUID plus ".apk". With no '/', lastIndexOf returns -1 and the whole
		// string is used.
		String filename = downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1);
		if (filename == null || "".equals(filename.trim())) {
			filename = UUID.randomUUID() + ".apk";
		}
		return filename;
	}
}
