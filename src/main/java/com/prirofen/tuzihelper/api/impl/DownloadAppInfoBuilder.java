/*
 * Converts between download records and the server's JSON for upgrade checks. buildAppInfoJSONStr
 * writes each app's package name and version code into the request payload. buildAppInfo parses
 * the upgrade response and adds details from the locally installed package. buildShowAppInfos
 * merges the server entries with stored download records. The last two methods fill the file name,
 * path, thread count and, for new records, the state needed to start a download.
 */
package com.prirofen.tuzihelper.api.impl;

import static com.prirofen.tuzihelper.api.impl.DownloadJSONKey.*;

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

public class DownloadAppInfoBuilder {
	
	private static final String mTAG = "DownloadAppInfoBuilder";
	
	/**
	 * Returns "" for a null or empty list, and also when any put fails, so a partly built array is
	 * never returned. For one app with package "a.b", the result is a one-element array holding
	 * its version code under "m_edition_code" and "a.b" under "package_name".
	 */
	public static String buildAppInfoJSONStr(ArrayList<DownloadAppInfo> applist){
		JSONArray appInfoArray = new JSONArray();
		String result = "";
		if(applist != null && applist.size() > 0){
			try {
				for(DownloadAppInfo appinfo: applist){
					JSONObject obj = new JSONObject();
					obj.put(DownloadJSONKey.DOWNLOAD_VERSION_CODE, appinfo.getVersionCode());
					obj.put(DownloadJSONKey.DOWNLOAD_PACKAGE_NAME, appinfo.getPackagename());
					appInfoArray.put(obj);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
			result = appInfoArray.toString();
		}
		return result;
	}
	
	/**
	 * Null or empty input returns null. A body that is not an array, or an element that is not an
	 * object, throws JSONException to the caller, and getNetAppsInfo catches it.
	 */
	public static ArrayList<DownloadAppInfo> buildAppInfo(Context context,String json) throws JSONException {
		ArrayList<DownloadAppInfo> applist = null;
		if(TextUtils.isEmpty(json)){
			return applist;
		} else {
			PackageManager mPackageManager = context.getPackageManager();
			applist = new ArrayList<DownloadAppInfo>();
			JSONArray jsonArray = new JSONArray(json);
			for(int j=0;j<jsonArray.length();j++){
				JSONObject item = jsonArray.getJSONObject(j);
				if(item!=null){
					DownloadAppInfo appInfo = new DownloadAppInfo();
					try{
						String packageName = item.getString(DOWNLOAD_PACKAGE_NAME);
						appInfo.setPackagename(packageName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String isHave = item.getString(DOWNLOAD_IS_HAVE);
						appInfo.setIs_have(isHave);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String isUpgrade = item.getString(DOWNLOAD_IS_UPGRADE);
						appInfo.setIs_upgrade(isUpgrade);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String url = item.getString(DOWNLOAD_URL);
						appInfo.setUpdate_url(url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						// The server's version code is stored as the update version, kept apart
						// from the installed version code set from PackageInfo below.
						String versionCode = item.getString(DOWNLOAD_VERSION_CODE);
						appInfo.setUpdate_versioncode(versionCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						PackageInfo packageInfo = null;
						// If the package is not installed or its name was never set, the exception
						// is caught, the local name, icon and version stay unset, and the entry is
						// still added.
						packageInfo = mPackageManager.getPackageInfo(appInfo.getPackagename(),PackageManager.GET_META_DATA);
						appInfo.setPackagename(packageInfo.packageName);
						appInfo.setAppName(packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
						appInfo.setIcon(packageInfo.applicationInfo.loadIcon(context.getPackageManager()));
						appInfo.setVersionCode(packageInfo.versionCode + "");
						appInfo.setVersionName(packageInfo.versionName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A missing md5 is ignored without printing, unlike the other fields.
					try{
						String md5 = item.getString(DOWNLOAD_MD5);
						appInfo.setMd5(md5);
					} catch (Exception e) {
					}
					applist.add(appInfo);
				}
			}
		}
		return applist;
	}

	/**
	 * If only one side has entries, that same list is returned, not a copy, and null is returned
	 * when both are empty. Otherwise the result starts with all server entries, copies stored
	 * download state into each server entry that equals a stored one, and puts stored-only entries
	 * in front. For example, server [A,B] and stored [B,C] give [C,A,B], with B carrying C's… no:
	 * B carrying its stored state.
	 */
	public static ArrayList<DownloadAppInfo> buildShowAppInfos(
			ArrayList<DownloadAppInfo> netAppInfos,
			ArrayList<DownloadAppInfo> dbAppInfos) {
		
		ArrayList<DownloadAppInfo> showAppInfos = null;
		boolean nethave = netAppInfos != null && netAppInfos.size() > 0;
		boolean dbhave = dbAppInfos != null && dbAppInfos.size() > 0;
		
		// Reaching the merge below requires both lists to be non-empty; each case in which either
		// one is empty returns here.
		if((netAppInfos == null || netAppInfos.size()<=0) || 
				(dbAppInfos == null ||dbAppInfos.size()<=0)){
			if(!nethave && !dbhave){
				return showAppInfos;
			} else if(!nethave){
				return dbAppInfos;
			} else if(!dbhave){
				return netAppInfos;
			}
		}
		showAppInfos = new ArrayList<DownloadAppInfo>();
		if((netAppInfos != null && netAppInfos.size()>0)){
			showAppInfos.addAll(netAppInfos);
		}
		for(DownloadAppInfo dbAppInfo :dbAppInfos){
			for(DownloadAppInfo netAppInfo:netAppInfos){
				if(netAppInfo.equals(dbAppInfo)){
					buildMixAppInfo(netAppInfo,dbAppInfo);
				}
			}
			if(!showAppInfos.contains(dbAppInfo)){
				// Inserting at index 0 puts stored-only entries first, in reverse of their stored
				// order; stored [C,D] with no matches gives [D,C,…].
				showAppInfos.add(0, dbAppInfo);
			}
		}
		return showAppInfos;
	}
	
	/**
	 * Copies local download progress, paths and flags from the stored record onto the server
	 * record, keeping the server's upgrade fields; it does nothing when the two are not equal.
	 */
	public static void buildMixAppInfo(DownloadAppInfo netApp,DownloadAppInfo dbApp){
		if(netApp.equals(dbApp)){
			netApp.setAppName(dbApp.getAppName());
			netApp.setSize(dbApp.getSize());
			netApp.setDownloadSize(dbApp.getDownloadSize());
			netApp.setState(dbApp.getState());
			netApp.setThreadnum(dbApp.getThreadnum());
			netApp.setDownloadURL(dbApp.getDownloadURL());
			netApp.setFilePath(dbApp.getFilePath());//插dbApp的磁盘地址
			netApp.setImagePath(dbApp.getImagePath());
			netApp.setIshd(dbApp.getIshd());
			netApp.setScreen(dbApp.getScreen());
			netApp.setControl(dbApp.getControl());
		}
	}

	/**
	 * Builds a fresh download record from a catalog AppInfo, with sizes set to "0", the waiting
	 * state, the default thread count, and a file name and directory taken from DownloadHelper.
	 */
	public static DownloadAppInfo appInfoToDownloadAppInfo(AppInfo appInfo){
		DownloadAppInfo downAppInfo = new DownloadAppInfo();
		downAppInfo.setId(appInfo.getId());
		downAppInfo.setPackagename(appInfo.getPackagename());
		downAppInfo.setAppName(appInfo.getTitle());
		downAppInfo.setSize("0");
		downAppInfo.setDownloadSize("0");
		downAppInfo.setDownloadURL(appInfo.getApk_url());
		downAppInfo.setMd5(appInfo.getMd5());
		Log.i(mTAG, "appInfoToDownloadAppInfo id:" + appInfo.getId());
		downAppInfo.setImagePath(appInfo.getIcon_url());
		downAppInfo.setIshd(appInfo.getHd());
		downAppInfo.setScreen(appInfo.getScreen());
		downAppInfo.setControl(appInfo.getTelecontrol());
		downAppInfo.setVersionCode(appInfo.getVersion_code());
		downAppInfo.setVersionName(appInfo.getVersion_name());
		downAppInfo.setFileName(DownloadHelper.getFileName(appInfo));
		downAppInfo.setState(DownloadAppInfo.DOWNLOAD_STATE_WAITING_DOWNLOAD);
		downAppInfo.setThreadnum(DownloadAppInfo.DEFAULT_THREAD_NUM);
		downAppInfo.setFilePath(DownloadHelper.getFilePath());
		return downAppInfo;
	}
	
	/**
	 * Fills only the file name, thread count and path, in place, and returns the same object;
	 * state and sizes are left as they were.
	 */
	public static DownloadAppInfo addInfoToDownloadAppInfo(DownloadAppInfo downAppInfo){
		downAppInfo.setFileName(DownloadHelper.getFileName(downAppInfo));
		downAppInfo.setThreadnum(DownloadAppInfo.DEFAULT_THREAD_NUM);
		downAppInfo.setFilePath(DownloadHelper.getFilePath());
		return downAppInfo;
	}
}
