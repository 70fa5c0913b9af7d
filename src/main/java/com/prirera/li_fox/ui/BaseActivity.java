package com.prirera.li_fox.ui;

import android.app.Activity;

import com.prirera.li_fox.bean.User;

/**
 * 所有界面的父类
 */
public class BaseActivity extends Activity {
	// 当前登录的用户
	protected User user;
}
