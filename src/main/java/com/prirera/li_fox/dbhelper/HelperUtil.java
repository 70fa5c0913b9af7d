/*
 * Static helpers over DbHelper that store the saved login, the two pre-read lists and refresh
 * timestamps. Each method creates a new DbHelper, opens the database, does one query or write, and
 * closes it, so no connection stays open between calls. The static helper field is overwritten on
 * every call. The login table is used as holding at most one user: Login inserts only when it is
 * empty, autoLoginData reads the first row, and logout clears it.
 */
package com.prirera.li_fox.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.User;

import java.util.ArrayList;
import java.util.List;

public class HelperUtil {
	private static DbHelper helper;
	private static SQLiteDatabase db;
	
	/**
	 * 判断是否已经登录
	 * @param context
	 */
	public static boolean getLoginStatus(Context context){
		// Logged in means the login table has at least one row.
		return hasContent(context);
	}
	
	/**
	 * 获取自动登录数据
	 * @param context
	 */
	public static User autoLoginData(Context context) {
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("login", null, null, null, null, null, null);
		if (c.getCount() == 0) {
			c.close();
			db.close();
			return null;
		} else {
			// Only the first row is read; Login never inserts while a row already exists.
			c.moveToFirst();
			String username = c.getString(c.getColumnIndex("username"));
			String password = c.getString(c.getColumnIndex("password"));
			String userId = c.getString(c.getColumnIndex("userId"));
			c.close();
			db.close();
			return new User(username, password, userId);
		}

	}

	/**
	 * 将用户信息写入数据库，实现自动登录
	 * 
	 * @param userId
	 * @param username
	 * @param password
	 */
	public static void Login(Context context, String userId, String username,
			String password) {
		// An existing saved login is kept as is. To store a different user, call logout first,
		// since otherwise this call does nothing.
		if (!hasContent(context)) {
			helper = new DbHelper(context);
			SQLiteDatabase db = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("username", username);
			values.put("password", password);
			values.put("userId", userId);
			db.insert("login", "username", values);
			db.close();
		}
	}

	public static void logout(Context context) {
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete("login", null, null);
		db.close();
	}

	/**
	 * 判断登录表中是否有内容
	 */
	private static boolean hasContent(Context context) {
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("login", null, null, null, null, null, null);
		int count = c.getCount();
		c.close();
		db.close();
		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	// 获取未登录时的前瞻数据
	public static List<PreReadBean> getUnloginPreRead(Context context) {
		List<PreReadBean> list = new ArrayList<PreReadBean>();
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("pre_read", null, null, null, null, null, null);
		while (c.moveToNext()) {
			PreReadBean pb = new PreReadBean();
			pb.setId(c.getString(c.getColumnIndex("id")));
			pb.setName(c.getString(c.getColumnIndex("name")));
			pb.setImageResId(c.getInt(c.getColumnIndex("imageId")));
			list.add(pb);
		}
		c.close();
		db.close();
		return list;
	}

	// 设置未登录时的前瞻数据
	public static void setUnloginPreRead(Context context, List<PreReadBean> list) {
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clearing first makes the table mirror the given list; an empty list leaves the table
		// empty.
		db.delete("pre_read", null, null);
		ContentValues values = new ContentValues();
		// One ContentValues is reused, but each entry sets all three keys, so no value carries
		// over from the previous entry.
		for (PreReadBean preReadBean : list) {
			values.put("id", preReadBean.getId());
			values.put("name", preReadBean.getName());
			values.put("imageId", preReadBean.getImageResId());
			db.insert("pre_read", "id", values);
		}
		db.close();
	}

	// 获取登录时的前瞻数据
	public static List<PreReadBean> getloginPreRead(Context context) {
		List<PreReadBean> list = new ArrayList<PreReadBean>();
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query("login_pre_read", null, null, null, null, null,
				null);
		while (c.moveToNext()) {
			PreReadBean pb = new PreReadBean();
			pb.setId(c.getString(c.getColumnIndex("id")));
			pb.setName(c.getString(c.getColumnIndex("name")));
			pb.setImageResId(c.getInt(c.getColumnIndex("imageId")));
			list.add(pb);
		}
		c.close();
		db.close();
		return list;
	}

	// 设置登录时的前瞻数据
	public static void setloginPreRead(Context context, List<PreReadBean> list) {
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Uses the same replace-all pattern as setUnloginPreRead, on the logged-in table.
		db.delete("login_pre_read", null, null);
		ContentValues values = new ContentValues();
		for (PreReadBean preReadBean : list) {
			values.put("id", preReadBean.getId());
			values.put("name", preReadBean.getName());
			values.put("imageId", preReadBean.getImageResId());
			db.insert("login_pre_read", "id", values);
		}
		db.close();
	}
	
	//获取刷新时间
	public static String getRefreshTime(Context context, String name,String tag){
		String refreshTime = null;
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getReadableDatabase();
		// Rows for this name and tag are sorted ascending by the time text, and moveToLast picks
		// the greatest one. It returns null when none was stored.
		Cursor c = db.query("refresh_time", new String[]{"time"}, "name=? and tag=?", new String[]{name,tag}, null, null, "time");
		if (c.getCount() != 0) {
			c.moveToLast();
			refreshTime = c.getString(c.getColumnIndex("time"));
		}
		c.close();
		db.close();
		return refreshTime;
	}
	
	//设置刷新时间
	public static void setRefreshTime(Context context, String name,String time,String tag){
		helper = new DbHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		values.put("name", name);
		values.put("tag", tag);
		// Each call adds a new row instead of updating one, so getRefreshTime depends on sorting
		// to find the latest time.
		db.insert("refresh_time", "time", values);
		db.close();
	}
}
