/*
 * Maps AppInfo properties to the field names the server uses in its JSON. AppBuilder and
 * AppInfoBuilder use these through a static import.
 */
package com.prirofen.tuzihelper.api.impl;

public class AppJSONKey {
	public final static String APP_ID = "id";
	public final static String APP_CATE_ID = "cate_id";
	/**
	 * The server names differ from the property names: the title is read from m_name, and the
	 * version name and code from m_edition_name and m_edition_code.
	 */
	public final static String APP_TITLE = "m_name";
	public final static String APP_ICON_URL = "m_icon";
	public final static String APP_SIZE = "m_size";
	public final static String APP_SCORE = "score";
	public final static String APP_VERSION_NAME = "m_edition_name";
	public final static String APP_VERSION_CODE = "m_edition_code";
	public final static String APP_COMPANY = "m_company";
	public final static String APP_GRADE = "m_grade";
	public final static String APP_TELECONTROL = "is_telecontrol";
	public final static String APP_SCREEN = "is_screen";
	public final static String APP_HD = "is_hd";
	public final static String APP_DOWNLOAD_COUNT = "download_num";
	public final static String APP_DESC = "m_desc";
	public final static String APP_WEBSITE = "website";
	public final static String APP_APK_URL = "m_url";
	/**
	 * The price property is filled from the "m_free" field.
	 */
	public final static String APP_PRICE = "m_free";
	public final static String APP_PACKAGENAME = "package_name";
	public final static String APP_TIME = "ctime";
	/**
	 * img_url and big_url hold nested objects keyed by index, which AppBuilder unpacks into
	 * arrays.
	 */
	public final static String APP_THU_IMAGE = "img_url";
	public final static String APP_BIG_IMAGE = "big_url";
	public final static String APP_MD5 = "verify";
}
