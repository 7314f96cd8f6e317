/*
 * Turns one JSON object from the app detail response into an AppInfo, reading each field under the
 * key named in AppJSONKey. Each field is read in its own try block, so a missing or mistyped key
 * leaves only that property unset while the rest are still filled, and the method never returns
 * null. Thumbnail and large image lists arrive as a nested object keyed by index and are unpacked
 * into string arrays.
 */
package com.prirofen.tuzihelper.api.impl;

import static com.prirofen.tuzihelper.api.impl.AppJSONKey.*;

import android.text.TextUtils;

import com.prirofen.tuzihelper.module.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBuilder extends JSONBuilder<AppInfo>{

	/**
	 * All reads sit inside try blocks that catch and print, so the JSONException in the signature
	 * is not thrown from this body.
	 */
	@Override
	public AppInfo build(JSONObject jsonObject) throws JSONException {
		AppInfo appInfo = new AppInfo();
		try{
			String id = jsonObject.getString(APP_ID);
			appInfo.setId(id);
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
			String size = jsonObject.getString(APP_SIZE);
			appInfo.setSize(size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String score = jsonObject.getString(APP_SCORE);
			appInfo.setScore(score);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String version_name = jsonObject.getString(APP_VERSION_NAME);
			appInfo.setVersion_name(version_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String version_code = jsonObject.getString(APP_VERSION_CODE);
			appInfo.setVersion_code(version_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String company = jsonObject.getString(APP_COMPANY);
			appInfo.setCompany(company);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String grade = jsonObject.getString(APP_GRADE);
			appInfo.setGrade(grade);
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
			String desc = jsonObject.getString(APP_DESC);
			appInfo.setDesc(desc);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String website = jsonObject.getString(APP_WEBSITE);
			appInfo.setWebsite(website);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String apk_url = jsonObject.getString(APP_APK_URL);
			appInfo.setApk_url(apk_url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String price = jsonObject.getString(APP_PRICE);
			appInfo.setPrice(price);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String packagename = jsonObject.getString(APP_PACKAGENAME);
			appInfo.setPackagename(packagename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String time = jsonObject.getString(APP_TIME);
			appInfo.setTime(time);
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
			// The value is re-parsed as an object keyed "0", "1", … up to its size minus one; for
			// example {"0":"a.png","1":"b.png"} becomes ["a.png","b.png"].
			String thuImageJson = jsonObject.getString(APP_THU_IMAGE);
			if(!TextUtils.isEmpty(thuImageJson)){
				JSONObject thuJson = new JSONObject(thuImageJson);
				String[] thuImage = new String[thuJson.length()];
				// A missing index key or a value that is not a string aborts the loop, and no
				// thumbnail array is set at all.
				for(int i=0;i<thuJson.length();i++){
					String value = (String)thuJson.get("" + i);
					thuImage[i] = value;
				}
				appInfo.setThu_image(thuImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			String bigImageJson = jsonObject.getString(APP_BIG_IMAGE);
			// An empty value skips the parse and leaves the large image array unset, the same as a
			// missing key.
			if(!TextUtils.isEmpty(bigImageJson)){
				JSONObject bigJson = new JSONObject(bigImageJson);
				String[] bigImage = new String[bigJson.length()];
				for(int i=0;i<bigJson.length();i++){
					String value = (String)bigJson.get("" + i);
					bigImage[i] = value;
				}
				appInfo.setBig_image(bigImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try{
			// The server sends the checksum under "verify", and it is stored as md5.
			String app_md5 = jsonObject.getString(APP_MD5);
			appInfo.setMd5(app_md5);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo;
	}
}
