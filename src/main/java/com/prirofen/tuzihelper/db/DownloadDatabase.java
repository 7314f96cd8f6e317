/*
 * Keeps download records in two SQLite tables: "appinfo" holds one row per package name, and
 * "threadinfo" holds rows keyed by package name and thread id. Writes turn model objects into
 * ContentValues through the builders' deconstruct methods. Reads turn cursor rows back into
 * objects through build. Each query method gets its database from the shared DBOpenHelper.
 * Exceptions thrown inside a method's try block are caught: the method closes the connection and
 * reports false, null or -1. Deleting an app row also removes its APK file, but thread rows must
 * be deleted with separate calls.
 */
package com.prirofen.tuzihelper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prirofen.tuzihelper.download.DatabaseAppInfoBuilder;
import com.prirofen.tuzihelper.download.DownloadAppInfo;
import com.prirofen.tuzihelper.download.DownloadThreadInfo;
import com.prirofen.tuzihelper.download.DownloadThreadInfoBuilder;

import java.io.File;
import java.util.ArrayList;

public class DownloadDatabase {

	/**
	 * This one helper serves every method, and each call asks it for a readable or writable
	 * database instead of keeping one open here.
	 */
	private DBOpenHelper dbOpenHelper;
	private static final String mTAG="DownloadDatabase";

	public DownloadDatabase(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}
	

	/**
	 * Upsert keyed by package name: the row is updated first and is inserted only when the update
	 * matched zero rows, so repeated calls for one package leave a single row.
	 */
	public boolean insertToAppInfo(DownloadAppInfo appInfo) {
		boolean flag = false;
		long row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			ContentValues values = new DatabaseAppInfoBuilder().deconstruct(appInfo);
			String[] whereArgs = new String[] { appInfo.getPackagename() };
			row_count = db.update("appinfo", values,
					"packagename = ?", whereArgs);
			if (row_count == 0) {
				db.insert("appinfo", null, values);
			}
			// The flag depends only on the update count, and the insert's returned row id is not
			// examined. For example, a new package gives count 0, the insert runs, and the flag
			// still becomes true.
			if (row_count != -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Deletes the package's row. Only when at least one row went away does it remove the APK at
	 * filePath + "/" + packagename + ".apk", built from the passed object. It returns true exactly
	 * when a row was deleted.
	 */
	public boolean deleteToAppInfo(DownloadAppInfo appInfo) {
		boolean flag = false;
		int row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			String[] whereArgs = new String[] { appInfo.getPackagename()};
			row_count = db.delete("appinfo", "packagename = ?", whereArgs);
			if(row_count>0){
				Log.d(mTAG, "==删除数据库信息 删除APK文件");
				String path=appInfo.getFilePath()+"/"+appInfo.getPackagename()+".apk";
				File file=new File(path);
				if(file.exists()){
					file.delete();
				}
			}
			if (row_count > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}
	
	/**
	 * Unlike the other overload, this one takes the file path from the stored row, so the row must
	 * be looked up before the delete removes it. When no row exists, nothing is deleted and false
	 * is returned, without reaching the null-database check.
	 */
	public boolean deleteToAppInfo(String packageName) {
		boolean flag = false;
		Log.d("APPinstall", "删除应用时的包名为"+packageName);
		int row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		DownloadAppInfo appInfo =selectToAppInfo(packageName);
		if(appInfo==null){
			Log.d("APPinstall", "appinfo为空！！！！！");
		}else{
			if (db == null) {
				return flag;
			}
			try {
				String[] whereArgs = new String[] { packageName};
				row_count = db.delete("appinfo", "packagename = ?", whereArgs);
				if(row_count>0){
					Log.d(mTAG, "==删除数据库信息 删除APK文件"+packageName);
					String path=appInfo.getFilePath()+"/"+appInfo.getPackagename()+".apk";
					File file=new File(path);
					if(file.exists()){
						Log.d("88", "删除APK"+appInfo.getPackagename());
						file.delete();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if (db != null && db.isOpen()) {
					db.close();
				}
				return flag;
			}
		}
	
		// row_count stays 0 when the lookup found nothing, which gives false.
		if (row_count > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * A pure update with no insert fallback: a package with no row leaves the table unchanged, yet
	 * the flag is still set whenever the update's count is not -1.
	 */
	public boolean updateToAppInfo(DownloadAppInfo appInfo) {
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			ContentValues values = new DatabaseAppInfoBuilder().deconstruct(appInfo);
			String[] whereArgs = new String[] { appInfo.getPackagename() };
			if (db.update("appinfo", values,
					"packagename = ?", whereArgs) != -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Returns the stored md5 of the first matching row. It returns null when the package has no
	 * row, the database is unavailable or the query throws.
	 */
	public String getDownloadAppInfoMd5(String pkgName) {
		String md5 = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db == null) {
			return md5;
		}
		String[] whereArgs = new String[] { pkgName };
		String[] columns = new String[] { "md5" };
		try {
			Cursor cursor = db.query("appinfo", columns,"packagename=?", whereArgs, null,null, null);
			if(cursor != null && cursor.moveToFirst()){
				md5 = cursor.getString(cursor.getColumnIndex("md5"));
				Log.d(mTAG, "getDownloadAppInfoMd5()---->>md5:"+md5);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
			md5 = null;
		}
		return md5;
	}
	
	
	/**
	 * Every matching row is built in turn and overwrites the previous one, so if one package had
	 * two rows, the last one read is returned. Returns null when no row matches.
	 */
	public DownloadAppInfo selectToAppInfo(String packageName) {
		DownloadAppInfo appInfo = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db == null) {
			return appInfo;
		}
		Log.d("APPinstall", "selectToAppInfo1");
		try {
			String[] whereArgs = new String[] { packageName};
			Cursor allAppsCursor = db.query("appinfo", null,
					"packagename = ?", whereArgs,
					null, null, null);
			Log.d("APPinstall", "selectToAppInfo2");
			if (allAppsCursor.moveToFirst()) {
				Log.d("APPinstall", "selectToAppInfo3");
				for (; !allAppsCursor.isAfterLast(); allAppsCursor.moveToNext()) {
					Log.d("APPinstall", "selectToAppInfo4");
					appInfo = new DatabaseAppInfoBuilder().build(allAppsCursor);
				}
			}
			allAppsCursor.close();
		} catch (Exception e) {
			Log.d("APPinstall", "selectToAppInfo5");
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
			appInfo = null;
		}
		return appInfo;
	}

	/**
	 * Returns all app rows ordered by state, highest first. An empty list means there are no rows;
	 * null means the database was unavailable or reading failed.
	 */
	public ArrayList<DownloadAppInfo> selectAllAppInfo() {
		ArrayList<DownloadAppInfo> appInfoList = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db == null) {
			return appInfoList;
		}
		try {
			appInfoList = new ArrayList<DownloadAppInfo>();
			Cursor allAppsCursor = db.query("appinfo", null,
					null, null, null, null, "state DESC");
			if (allAppsCursor.moveToFirst()) {
				for (; !allAppsCursor.isAfterLast(); allAppsCursor.moveToNext()) {
					appInfoList
							.add(new DatabaseAppInfoBuilder().build(allAppsCursor));
				}
			}
			allAppsCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
			appInfoList = null;
		}
		return appInfoList;
	}

	/**
	 * Uses the same update-then-insert pattern as insertToAppInfo, but keyed by package name and
	 * thread id together, so each thread of a download keeps its own row.
	 */
	public boolean insertToThreadInfo(DownloadThreadInfo threadinfo) {
		boolean flag = false;
		long row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			ContentValues values = new DownloadThreadInfoBuilder().deconstruct(threadinfo);
			String[] whereArgs = new String[] {threadinfo.getPackageName(),
					threadinfo.getThreadId() };
			row_count = db.update("threadinfo", values,
					"packagename = ? and threadid = ?",
					whereArgs);
			if (row_count == 0) {
				db.insert("threadinfo", null, values);
			}
			if (row_count != -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Only the package name goes into the where clause, so every thread row of that package is
	 * removed, not just the one with this object's thread id.
	 */
	public boolean deleteToThreadInfo(DownloadThreadInfo threadinfo) {
		boolean flag = false;
		int row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			String[] whereArgs = new String[] { threadinfo.getPackageName()};
			row_count = db.delete("threadinfo",
					"packagename = ?", whereArgs);
			if (row_count > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}
	
	/**
	 * Removes every thread row of the package and returns true when at least one was deleted.
	 */
	public boolean deleteToThreadInfo(String packageName) {
		boolean flag = false;
		int row_count = 0;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			String[] whereArgs = new String[] { packageName};
			row_count = db.delete("threadinfo",
					"packagename = ?", whereArgs);
			if (row_count > 0) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Updates the row matching both package name and thread id; no row is inserted when none
	 * matches.
	 */
	public boolean updateToThreadInfo(DownloadThreadInfo threadinfo) {
		boolean flag = false;
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		if (db == null) {
			return flag;
		}
		try {
			ContentValues values = new DownloadThreadInfoBuilder().deconstruct(threadinfo);
			String[] whereArgs = new String[] {threadinfo.getPackageName(),
					threadinfo.getThreadId() };
			if (db.update("threadinfo", values,
					"packagename = ? and threadid = ?",
					whereArgs) != -1) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return flag;
	}

	/**
	 * Returns an empty list when the package has no thread rows, and null when the database is
	 * unavailable or the query throws.
	 */
	public ArrayList<DownloadThreadInfo> selectToThreadInfo(String packageName) {
		ArrayList<DownloadThreadInfo> threadinfoList = new ArrayList<DownloadThreadInfo>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db == null) {
			return null;
		}
		try {
			String[] whereArgs = new String[] { packageName};
			Cursor allAppsCursor = db.query("threadinfo", null,
					"packagename = ?", whereArgs,
					null, null, null);
			if (allAppsCursor.moveToFirst()) {
				for (; !allAppsCursor.isAfterLast(); allAppsCursor.moveToNext()) {
					threadinfoList.add(new DownloadThreadInfoBuilder().build(allAppsCursor));
				}
			}
			allAppsCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
			threadinfoList = null;
		}
		return threadinfoList;
	}

	/**
	 * Returns the state column of the last matching row. It returns -1 when no row exists, the
	 * database is unavailable or an error occurs, so -1 cannot be told apart from a stored state
	 * of -1.
	 */
	public int getAppDownloadState(String packageName) {
		DownloadAppInfo appInfo = null;
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		if (db == null) {
			return -1;
		}
		try {
			String[] whereArgs = new String[] { packageName};
			Cursor allAppsCursor = db.query("appinfo", null,
					"packagename = ?", whereArgs,
					null, null, null);
			if (allAppsCursor.moveToFirst()) {
				for (; !allAppsCursor.isAfterLast(); allAppsCursor.moveToNext()) {
					appInfo = new DatabaseAppInfoBuilder().build(allAppsCursor);
				}
			}
			allAppsCursor.close();
			if (appInfo == null) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (db != null && db.isOpen()) {
				db.close();
			}
			return -1;
		}
		return appInfo.getState();
	}
}
