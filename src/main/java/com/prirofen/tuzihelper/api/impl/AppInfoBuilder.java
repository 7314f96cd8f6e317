/*
 * Parses a JSON array response into a list of summary AppInfo objects, reading only id, category,
 * title, icon, the three flags and the download count. Each field is read in its own try block, so
 * a missing key skips only that field and the entry is still added.
 */
package com.prirofen.tuzihelper.api.impl;

import static com.prirofen.tuzihelper.api.impl.AppJSONKey.*;

import com.prirofen.tuzihelper.module.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoBuilder {
	/**
	 * Null input returns null. Text that is not a JSON array is caught by the outer handler, which
	 * returns an empty list, or the entries built before the failure.
	 */
	public static List<AppInfo> getAppInfoList(String json){
		ArrayList<AppInfo> list = null;
		if(json != null){
			list = new ArrayList<AppInfo>();
			JSONArray jsonarray;
			try {
				jsonarray = new JSONArray(json);
				for(int i=0;i<jsonarray.length();i++){
					JSONObject jsonObject = (JSONObject) jsonarray.get(i);
					AppInfo appInfo = new AppInfo();
					try{
						String id = jsonObject.getString(APP_ID);
						appInfo.setId(id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String cate_id = jsonObject.getString(APP_CATE_ID);
						appInfo.setCate_id(cate_id);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String title = jsonObject.getString(APP_TITLE);
						appInfo.setTitle(title);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String icon_url = jsonObject.getString(APP_ICON_URL);
						appInfo.setIcon_url(icon_url);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String telecontrol = jsonObject.getString(APP_TELECONTROL);
						appInfo.setTelecontrol(telecontrol);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String screen = jsonObject.getString(APP_SCREEN);
						appInfo.setScreen(screen);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						String hd = jsonObject.getString(APP_HD);
						appInfo.setHd(hd);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try{
						// The download count is read only here; AppBuilder does not read it for
						// the detail view.
						String download_count = jsonObject.getString(APP_DOWNLOAD_COUNT);
						appInfo.setDownload_count(download_count);
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(appInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
