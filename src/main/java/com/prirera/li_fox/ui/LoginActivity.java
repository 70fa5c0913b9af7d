/*
 * Logs a user in with the typed name and password through two chained requests, both answered by
 * one handler. Message 0 is the login reply: on success the user's id, name and password are
 * stored through HelperUtil, and a request for the user's pre-read tags starts as message 1.
 * Message 1 stores any tags it gets, returns userId, imagePath and userName to the caller with
 * RESULT_OK, and closes the screen. Registration hands the typed fields to RegestAcivity instead.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.google.gson.Gson;

/**
 * 登陆界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText usernameEt, passwordEt;
	/**
	 * The reply's msg is compared with the two failure texts, and its code is compared with
	 * SUCCESS.
	 */
	private static final String SUCCESS = "0";
	private static final String USER_NOT_FOUND = "user not found";
	private static final String PASSWORD_ERROR = "passwrod error";
	private ProgressBar progressBar;
	private String imagePath,userId;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				LoginAndRegestBean lb = new Gson().fromJson((String) msg.obj,
						LoginAndRegestBean.class);
				// Gson returns null for a null string, and that case is shown as the network being
				// down.
				if (lb == null) {
					ToastUtil.showShortToast(LoginActivity.this, "网络不通！");
				} else {
					String info = lb.getMsg();
					if (USER_NOT_FOUND.equals(info)) {
						ToastUtil.showShortToast(LoginActivity.this, "没有此用户！");
					} else if (PASSWORD_ERROR.equals(info)) {
						ToastUtil.showShortToast(LoginActivity.this, "密码错误！");
					} else if (!SUCCESS.equals(lb.getCode())) {
						ToastUtil.showShortToast(LoginActivity.this, "登陆失败！");
					} else {
						ToastUtil.showShortToast(LoginActivity.this, "登陆成功！");

						// The user is kept here because message 1 later reads the username from
						// it.
						user = lb.getUser();
						userId = lb.getUser().getUserId();
						// imagePath is the avatar path joined to a fixed media host.
						imagePath = "http://media.example" + lb.getUser().getAvatarUrl();
						//存储用户登陆信息
						HelperUtil.Login(LoginActivity.this, userId, usernameEt.getText()
								.toString(), passwordEt.getText()
								.toString());
						// The tag request reports as message 1 on this same handler, and that is
						// the step that finishes the login.
						new ConnectHTTPClientThread(URLUtil.getPreReadIp(user
								.getUserId()), 1, handler).start();

					}
				}
			}else if(msg.what==1){
				PreReadDataBean prb = new Gson().fromJson((String) msg.obj,PreReadDataBean.class);
				// 标签没取到时，登陆照样完成
				if (prb != null && prb.getTags() != null) {
					HelperUtil.setloginPreRead(LoginActivity.this, prb.getTags());
				}
				
				Intent intent = new Intent();
				intent.putExtra("userId", userId);
				intent.putExtra("imagePath", imagePath);
				intent.putExtra("userName", user.getUsername());
				setResult(RESULT_OK, intent);
				finish();
			}
			// This runs after either message, so the bar hides as soon as the login reply is
			// handled, while the tag request may still be running.
			progressBar.setVisibility(View.GONE);
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
	}

	/**
	 * 登陆
	 * 
	 * @param v
	 */
	public void onLogin(View v) {
		// The third URL argument is passed empty.
		new ConnectHTTPClientThread(URLUtil.getLoginUrl(usernameEt.getText()
				.toString(), passwordEt.getText().toString(), ""), 0, handler)
				.start();
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 注册
	 * 
	 * @param v
	 */
	public void onRegest(View v) {
		Intent intent = new Intent(this, RegestAcivity.class);
		intent.putExtra("username", usernameEt.getText().toString());
		intent.putExtra("password", passwordEt.getText().toString());
		startActivity(intent);
	}
}
