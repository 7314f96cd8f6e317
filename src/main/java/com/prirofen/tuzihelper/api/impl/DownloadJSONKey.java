/*
 * JSON field names for upgrade checks: the version code and package name are written into the
 * request and read back from the response.
 */
package com.prirofen.tuzihelper.api.impl;

public class DownloadJSONKey {
	public final static String DOWNLOAD_VERSION_CODE = "m_edition_code";
	public final static String DOWNLOAD_PACKAGE_NAME = "package_name";
	public final static String DOWNLOAD_IS_HAVE = "is_have";
	public final static String DOWNLOAD_IS_UPGRADE = "is_upgrade";
	public final static String DOWNLOAD_URL = "m_url";
	public final static String DOWNLOAD_MD5 = "verify";
}
