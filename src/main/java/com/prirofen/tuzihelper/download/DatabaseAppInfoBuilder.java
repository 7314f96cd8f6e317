/*
 * Converts between a DownloadAppInfo and one "appinfo" row. build reads a cursor's current row
 * into a new object, and deconstruct writes the object's fields into ContentValues for insert or
 * update. Both use the same thirteen column names, so values written from deconstruct read back
 * into the same fields through build.
 */
package com.prirofen.tuzihelper.download;

import android.content.ContentValues;
import android.database.Cursor;

public class DatabaseAppInfoBuilder extends DatabaseBuilder<DownloadAppInfo>{

	@Override
	public DownloadAppInfo build(Cursor cursor) {
		DownloadAppInfo appInfo = new DownloadAppInfo();

		int nameIndex = cursor
				.getColumnIndex("appname");
        int packageNameIndex = cursor
                .getColumnIndex("packagename");
        int sizeIndex = cursor
                .getColumnIndex("size");
        int downloadSizeIndex = cursor
                .getColumnIndex("downloadsize");
        int stateIndex = cursor
                .getColumnIndex("state");
        int threadnumIndex = cursor
                .getColumnIndex("threadnum");
        int urlIndex = cursor
                .getColumnIndex("downloadurl");
        int filePathIndex = cursor
                .getColumnIndex("filepath");

        int imagePathIndex = cursor
                .getColumnIndex("imagepath");
        int ishdIndex = cursor
                .getColumnIndex("ishd");
        int screenIndex = cursor
                .getColumnIndex("screen");
        int controlIndex = cursor
                .getColumnIndex("control");
		int md5Index = cursor.getColumnIndex("md5");

        // state and threadnum are read as ints, while size and downloadsize are read as strings,
        // matching the types deconstruct stores.
        appInfo.setAppName(cursor.getString(nameIndex));
        appInfo.setPackagename(cursor.getString(packageNameIndex));
        appInfo.setSize(cursor.getString(sizeIndex));
        appInfo.setDownloadSize(cursor.getString(downloadSizeIndex));
        appInfo.setState(cursor.getInt(stateIndex));
        appInfo.setThreadnum(cursor.getInt(threadnumIndex));
        appInfo.setDownloadURL(cursor.getString(urlIndex));
        appInfo.setFilePath(cursor.getString(filePathIndex));

        appInfo.setImagePath(cursor.getString(imagePathIndex));
        appInfo.setIshd(cursor.getString(ishdIndex));
        appInfo.setScreen(cursor.getString(screenIndex));
        appInfo.setControl(cursor.getString(controlIndex));
        appInfo.setMd5(cursor.getString(md5Index));
		return appInfo;
	}

	@Override
	public ContentValues deconstruct(DownloadAppInfo downloadAppInfo) {
		ContentValues values = new ContentValues();
		values.put("appname", downloadAppInfo.getAppName());
        values.put("packagename",
                downloadAppInfo.getPackagename());
        values.put("size",
                downloadAppInfo.getSize());
        values.put("downloadsize",
                downloadAppInfo.getDownloadSize());
        values.put("state",
                downloadAppInfo.getState());
        values.put("threadnum",
                downloadAppInfo.getThreadnum());
        values.put("downloadurl",
                downloadAppInfo.getDownloadURL());
        values.put("filepath",
                downloadAppInfo.getFilePath());
        values.put("imagepath",
                downloadAppInfo.getImagePath());
        values.put("ishd",
                downloadAppInfo.getIshd());
        values.put("screen",
                downloadAppInfo.getScreen());
        values.put("control",
                downloadAppInfo.getControl());
		values.put("md5", downloadAppInfo.getMd5());
		return values;
	}

}
