/*
 * Opens the local SQLite database li_fox.sqlite at version 1. On first creation it builds five
 * tables: search content, saved login, two pre-read lists (logged out and logged in) and refresh
 * times. Each table has an autoincrement _id. The other column names are the ones HelperUtil reads
 * and writes.
 */
package com.prirera.li_fox.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper{
	
	public static final String NAME = "li_fox.sqlite";
	public static final int VERSION = 1;
	
	public DbHelper(Context context) {
		super(context, NAME, null, VERSION);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		String searchTable = "CREATE  TABLE serach_content (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , content TEXT)";
		String loginTable = "CREATE  TABLE login (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , username TEXT , password TEXT, userId TEXT)";
		String unloginPreTable = "CREATE  TABLE pre_read (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , id TEXT , name TEXT , imageId NUMBER)";
		String loginPreTable = "CREATE  TABLE login_pre_read (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , id TEXT , name TEXT , imageId NUMBER)";
		String refreshTimeTable = "CREATE  TABLE refresh_time (_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , time TEXT, name TEXT , tag TEXT)";
		db.execSQL(searchTable);
		db.execSQL(loginTable);
		db.execSQL(unloginPreTable);
		db.execSQL(loginPreTable);
		db.execSQL(refreshTimeTable);
	}

	/**
	 * With no upgrade steps here, raising VERSION leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
}
