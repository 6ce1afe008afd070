/*
 * Opens or creates a local SQLite database under a caller-given name and version, building one
 * dlog table on first creation; onUpgrade does nothing, so the schema stays unchanged across
 * version changes.
 */
package com.braridor.android.mdosdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Dlog 本地SQLite数据库操作类
 * @ClassName: DBUtils 
 */
public class DBUtils extends SQLiteOpenHelper {
	
	public DBUtils(Context context, String dbName, int version) {
		// A null cursor factory makes queries return the default cursor type.
		super(context, dbName, null, version);
	}
	
	//建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so inserts that omit it
		// get an automatic id.
		db.execSQL("create table dlog(_id integer PRIMARY KEY, bcode varchar(20) not null , price smallint not null, ctime timestamp not null, msg varchar(20) not null, result smallint not null, sync smallint not null );");
	}
	//升级数据库
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
