/*
 * Converts app records between JSON, installed-package details, catalogue AppInfo objects and
 * DownloadAppInfo download tasks. buildAppInfoJSONStr serialises version codes and package names
 * as a JSON array, and buildAppInfo parses such an array back into tasks filled in from
 * PackageManager. buildShowAppInfos merges those parsed tasks with stored ones, using
 * buildMixAppInfo to copy download state onto matching entries. The last two methods fill a
 * DownloadAppInfo with the defaults a new download needs.
 */
package com.prirofen.tuzihelper.callback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.download.DownloadHelper;
import com.prirofen.tuzihelper.module.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description  下载使用的实体类与网络实体对应的转化类
 * 
 */
public class DownloadAppInfoBuilder {
	private static final String mTAG = "DownloadAppInfoBuilder";
	/** 
	 * @Description  将数据库中的下载任务转为json串
	 * @param applist
	 * @return String
	 *
	 */
	public static String buildAppInfoJSONStr(final ArrayList<DownloadAppInfo> applist) {
		// Null or empty input yields "" rather than "[]", and any failure while building also
		// returns "".
		String packageInfo = "";
		JSONArray appInfoArray = new JSONArray();

		if (applist != null && applist.size() > 0) {
			try {
				for (DownloadAppInfo appinfo : applist) {
					JSONObject obj = new JSONObject();
					obj.put("m_edition_code", appinfo.getVersionCode());
					obj.put("package_name", appinfo.getPackagename());
					appInfoArray.put(obj);
				}
				packageInfo = appInfoArray.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		return packageInfo;
	}
	public static ArrayList<DownloadAppInfo> buildAppInfo(final Context context,
			final String jsonStr) throws JSONException {
		// Null or empty input returns null; otherwise the list gets one entry per non-null
		// element, and a malformed top-level string throws JSONException to the caller.
		ArrayList<DownloadAppInfo> applist = null;
		if (!TextUtils.isEmpty(jsonStr)) {
			PackageManager mPackageManager = context.getPackageManager();
			applist = new ArrayList<DownloadAppInfo>();
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jb = jsonArray.getJSONObject(i);
				if (jb != null) {
					DownloadAppInfo appInfo = new DownloadAppInfo();
					// Each field is read in its own try block, so a missing key leaves only that
					// field unset instead of dropping the element.
					try {
						String packageName = jb.getString("package_name");
						appInfo.setPackagename(packageName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String isHave = jb.getString("is_have");
						appInfo.setIs_have(isHave);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String isUpgrade = jb.getString("is_upgrade");
						appInfo.setIs_upgrade(isUpgrade);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String url = jb.getString("m_url");
						appInfo.setUpdate_url(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String versionCode = jb.getString("m_edition_code");
						
						appInfo.setUpdate_versioncode(versionCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// If the package is not installed, getPackageInfo throws and the entry keeps
					// only its JSON fields; versionCode then stays unset, while update_versioncode
					// holds the JSON m_edition_code.
					try {
						PackageInfo packageInfo = mPackageManager.getPackageInfo(appInfo.getPackagename(),
								PackageManager.GET_META_DATA);
						appInfo.setPackagename(packageInfo.packageName);
						appInfo.setAppName(packageInfo.applicationInfo.loadLabel(
								context.getPackageManager()).toString());
						appInfo.setIcon(packageInfo.applicationInfo.loadIcon(context
								.getPackageManager()));
						// The installed version code is stored as a string, so 42 becomes "42".
						appInfo.setVersionCode(new StringBuilder().append(
								packageInfo.versionCode).toString());
						appInfo.setVersionName(packageInfo.versionName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					applist.add(appInfo);
				}
			}
		}

		return applist;

	}
	
	
	/** 
	 * @Description   相比较网络请求过来的数据，与本地数据库中的下载任务信息，生成新的下载任务信息
	 * @param netAppInfos
	 * @param dbAppInfos
	 * @return ArrayList<DownloadAppInfo>
	 *
	 */
	public static ArrayList<DownloadAppInfo> buildShowAppInfos(
			ArrayList<DownloadAppInfo> netAppInfos,
			ArrayList<DownloadAppInfo> dbAppInfos) {
		// Null and empty lists count as absent: with both absent the result is null, and with one
		// absent the other list itself is returned, not a copy.
		boolean dbhave = false;
		boolean nethave = false;
		if (netAppInfos != null && netAppInfos.size() > 0) {
			nethave = true;
		}
		if (dbAppInfos != null && dbAppInfos.size() > 0) {
			dbhave = true;
		}
		if (!nethave && !dbhave) {
			return null;
		}
		if (!nethave) {
			return dbAppInfos;
		}
		if (!dbhave) {
			return netAppInfos;
		}
		ArrayList<DownloadAppInfo> showAppInfos = new ArrayList<DownloadAppInfo>();
		//将底层的任务放到下载列表中，再将有下载任务的信息替换到对列表项 中去；
		//将下载数据库的信息插入到返回的list前去（最新的下载任务）
		showAppInfos.addAll(netAppInfos);
		// Matching uses DownloadAppInfo.equals; stored fields are copied into every equal network
		// entry, and since showAppInfos holds the same objects, those entries change in place.
		for(DownloadAppInfo dbAppInfo:dbAppInfos){
			for(DownloadAppInfo netAppInfo:netAppInfos){
				if (netAppInfo.equals(dbAppInfo)) {
					buildMixAppInfo(netAppInfo, dbAppInfo);
				}
			}
			// A stored task with no equal network entry goes to the front, so stored tasks A then
			// B, both absent from the network list, end up as B, A, followed by the network
			// entries.
			if(!showAppInfos.contains(dbAppInfo)){
				showAppInfos.add(0,dbAppInfo);
			}
		}
		return showAppInfos;
	}

	/** 
	 * @Description   将数据库的下载信息与网络的应用信息综合一起，生成新的应用信息
	 * @param netAppInfo
	 * @param dbAppInfo
	 *
	 */
	public static void buildMixAppInfo(DownloadAppInfo netAppInfo,DownloadAppInfo dbAppInfo) {
		// Copies the stored name, sizes, state, thread count, URL, paths and flags; md5, package
		// name and version fields keep the network values.
		if (netAppInfo.equals(dbAppInfo)) {
			netAppInfo.setAppName(dbAppInfo.getAppName());
			netAppInfo.setSize(dbAppInfo.getSize());
			netAppInfo.setDownloadSize(dbAppInfo.getDownloadSize());
			netAppInfo.setState(dbAppInfo.getState());
			netAppInfo.setThreadnum(dbAppInfo.getThreadnum());
			netAppInfo.setDownloadURL(dbAppInfo.getDownloadURL());
			netAppInfo.setFilePath(dbAppInfo.getFilePath());
			netAppInfo.setImagePath(dbAppInfo.getImagePath());
			netAppInfo.setIshd(dbAppInfo.getIshd());
			netAppInfo.setScreen(dbAppInfo.getScreen());
			netAppInfo.setControl(dbAppInfo.getControl());
		}
	}

	/**
	 * @Description 将网络数据转化成，下载数据库中的数据,做相应的封装
	 * @param appInfo
	 * @return DownloadAppInfo
	 * 
	 */
	public static DownloadAppInfo appInfoToDownloadAppInfo(AppInfo appInfo) {
		DownloadAppInfo info = new DownloadAppInfo();
		info.setId(appInfo.getId());
		info.setPackagename(appInfo.getPackagename());
		info.setAppName(appInfo.getTitle());
		// A new task starts with size and downloaded size both "0", because nothing has been
		// fetched yet.
		info.setSize("0");
		info.setDownloadSize("0");
		info.setDownloadURL(appInfo.getApk_url());
		info.setMd5(appInfo.getMd5());
		Log.i(mTAG, "appInfoToDownloadAppInfo id:"+appInfo.getId());
		info.setImagePath(appInfo.getIcon_url());
		info.setIshd(appInfo.getHd());
		info.setScreen(appInfo.getScreen());
		info.setControl(appInfo.getTelecontrol());
		info.setVersionCode(appInfo.getVersion_code());
		info.setVersionName(appInfo.getVersion_name());
		info.setFileName(DownloadHelper.getFileName(appInfo));

		// State 1 and two threads are the starting values; the file name and directory both come
		// from DownloadHelper.
		info.setState(1);
		info.setThreadnum(2);
		info.setFilePath(DownloadHelper.getFilePath());

		return info;
	}
	
	/** 
	 * @Description   给downloadAppInfo 添加其他的信息
	 * @param appInfo
	 * @return DownloadAppInfo
	 *
	 */
	public static DownloadAppInfo addInfoToDownloadAppInfo(DownloadAppInfo appInfo) {
		// Changes and returns the same object, setting the same file name, thread count and
		// directory defaults as appInfoToDownloadAppInfo while leaving state and sizes untouched.
		appInfo.setFileName(DownloadHelper.getFileName(appInfo));
		appInfo.setThreadnum(2);
		appInfo.setFilePath(DownloadHelper.getFilePath());
		return appInfo;
	}

}
