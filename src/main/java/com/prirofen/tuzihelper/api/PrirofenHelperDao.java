/*
 * Fetches app-store data from a remote JSON API. Each method builds "key=value" argument strings
 * that include Common.getNecessary_api(), sends them to the endpoint through the application's
 * shared HTTP connection, and hands the response text to a builder in the impl package. Every
 * method catches exceptions and returns null instead of throwing, so callers must check for null.
 */
package com.prirofen.tuzihelper.api;

import android.content.Context;
import android.text.TextUtils;

import com.prirofen.tuzihelper.PrirofenHelperApplication;
import com.prirofen.tuzihelper.api.impl.AppBuilder;
import com.prirofen.tuzihelper.api.impl.AppInfoBuilder;
import com.prirofen.tuzihelper.api.impl.DownloadAppInfoBuilder;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.module.AppInfo;
import com.prirofen.tuzihelper.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrirofenHelperDao {
	
	private static final String mTAG = "PrirofenHelperDao";
	
	public static int ReCategory_page = 1;
	
	public static List<AppInfo> getCategoryInfo() {
		List<AppInfo> list = null;
		// The page is fixed at 1, so this always asks for the first page of category 2.
		int page = 1;
		String[] args = {
			"method=api.puti.market.getReCateInfo", 
			Common.getNecessary_api(),
			"cate_id=2",
			"page="+page,
		};
		try {
			String json = PrirofenHelperApplication.getHttpConnection().getJsonData("https://gw.market.example/api", args);
			
			// The response is parsed here only to test its size; an empty array leaves list null,
			// so callers get null both when there are no results and when the call fails.
			JSONArray jsonArray = new JSONArray(json);
			if (json !=null && jsonArray.length()>0) {
				// AppInfoBuilder parses the same text a second time to build the entries.
				list = AppInfoBuilder.getAppInfoList(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	   return list;
	}
	
	public static AppInfo getAppDetailInfo(String id,String type) {
		AppInfo info = null;
		String[] args = {
			"method=api.puti.market.getAppInfo", 
			Common.getNecessary_api(),
			"id="+id,
			"type="+type,
		};
		try {
			String json = PrirofenHelperApplication.getHttpConnection().getJsonData("https://gw.market.example/api", args);
			AppBuilder builder = new AppBuilder();
			// AppBuilder catches errors field by field, so info ends up null only when the request
			// fails or the body is not a JSON object.
			info = builder.build(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	
	public static ArrayList<DownloadAppInfo> getNetAppsInfo(Context context,String appInfo) {
		ArrayList<DownloadAppInfo> appList = null;
		// An empty string skips the request and returns null; buildAppInfoJSONStr returns exactly
		// that for an empty list.
		if(!TextUtils.isEmpty(appInfo)){
			try {
				String[] args = {
					"method=api.puti.market.isUpgrade", 
					Common.getNecessary_api(),
					"app_info="+appInfo,
				};
				String resultStr = PrirofenHelperApplication.getHttpConnection().getJsonData("https://gw.market.example/api", args);
				// A non-array response makes buildAppInfo throw, and the catch below leaves
				// appList null.
				appList = DownloadAppInfoBuilder.buildAppInfo(context, resultStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appList;
	}

}
