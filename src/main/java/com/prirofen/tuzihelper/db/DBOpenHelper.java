/*
 * Creates and upgrades the local SQLite database. It holds two tables: appinfo, with one row per
 * download task, and threadinfo, with start and end positions per thread id for each package name.
 * A new install gets both tables at version 2 directly, while an existing version-1 database is
 * brought up by adding the md5 column.
 */
package com.prirofen.tuzihelper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

/**
 * 数据库的构建和管理
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	public static final String DBNAME = "tuzihelper.db";
	public static final String TABLE_APP_INFO_NAME = "appinfo";
	public static final String TABLE_THREAD_INFO_NAME = "threadinfo";
	private static final int DATABASE_VERSION = 2;
	public static final String CREATETABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_APP_INFO_NAME + "( _id integer primary key autoincrement, "
			+ "appname TEXT, packagename TEXT, size TEXT, "
			+ "downloadsize TEXT, state INTEGER, threadnum INTEGER, "
			+ "downloadurl TEXT, filepath TEXT, imagepath TEXT, ishd TEXT, "
			+ "screen TEXT, control TEXT, md5 TEXT" + ");";
	public final static String THREADTABLE = "CREATE TABLE IF NOT EXISTS "
			+ TABLE_THREAD_INFO_NAME + "( _id integer primary key autoincrement, "
			+ "packagename TEXT, "
			+ "threadid TEXT, "
			+ "startpos TEXT, "
			+ "endpos TEXT " + ");";

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATETABLE);
		db.execSQL(THREADTABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DBOpenHelper", " onUpgrade()---->>oldVersion:"+oldVersion+"   | newVersion:"+newVersion);
		// Only the step from version 1 to version 2 is handled; any other version pair leaves the
		// schema as it is.
		switch (oldVersion) {
		case 1:
			switch (newVersion) {
			case 2:
				upgradeDatabaseTo2(db);
				break;
			}
			break;
		}
	}

	/**
	 * 升级到第2版本
	 * 
	 * @param db
	 */
	private void upgradeDatabaseTo2(final SQLiteDatabase db) {
		db.execSQL("ALTER TABLE "+ TABLE_APP_INFO_NAME+" ADD md5 TEXT;");
		// Every existing row gets md5 "1" because the statement has no WHERE clause; rows added
		// later get no such default from the schema.
		String actSql = "UPDATE "+TABLE_APP_INFO_NAME+" SET  md5 =?";
		final SQLiteStatement statement = db.compileStatement(actSql);
		final String defaultMd5 = "1";
		statement.bindString(1, defaultMd5);
		statement.execute();
	}
}
