/*
 * Registers an account from an email or mobile number and a password, then logs in and opens the
 * person center. Each step runs on a ConnectHTTPClientThread whose reply reaches the handler with
 * a what code: 0 for registration, 1 for login, 2 for subscriptions. A reply code of "0" in steps
 * 0 and 1 starts the next step. The handler keeps userId and imagePath from the login reply so
 * that step 2 can pass them to PersonCenterActivity.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.PatternUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.google.gson.Gson;

/**
 * @类描述:Regest
 */
public class RegestAcivity extends BaseActivity {

	private EditText usernameEt, passwordEt;
	private static final String SUCCESS = "0";
	private static final String FAILURE = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.regest);
		usernameEt = (EditText) findViewById(R.id.username_et);
		passwordEt = (EditText) findViewById(R.id.password_et);
		
		// 用传入的用户名和密码预填输入框
		String username = getIntent().getStringExtra("username");
		String password = getIntent().getStringExtra("password");
		
		usernameEt.setText(username);
		passwordEt.setText(password);
		
	}

	/**
	 * @param v
	 * 点击注册按钮
	 */
	public void onRegest(View v) {
		// The username must pass either the email check or the mobile check; otherwise nothing is
		// sent.
		if (!(new PatternUtil().isEmail(usernameEt.getText().toString()) 
				||
				new PatternUtil().isMoblePhoneCard(usernameEt.getText().toString()))){
			ToastUtil.showShortToast(this, "请输入正确邮箱或电话！");
			return ;
		}
		new ConnectHTTPClientThread(URLUtil.getRegestUrl(usernameEt.getText().toString(),
				passwordEt.getText().toString(), ""), 0, handler).start();
	}

	// 0：注册，1：登录，2：获取定阅
	private Handler handler = new Handler() {
		// Fields of the handler itself: the login reply sets them and the subscription reply reads
		// them, so step 2 depends on step 1 having run.
		private String userId;
		private String imagePath;
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				if (msg.what == 0) {
					LoginAndRegestBean rb = new Gson().fromJson((String) msg.obj, LoginAndRegestBean.class);
					// Gson returns null for an empty body, and this case is reported as no
					// network.
					if (rb == null) {
						ToastUtil.showShortToast(RegestAcivity.this, "网络不通！");
					} else {
						// Codes other than "0" and "1" show no toast and end the chain.
						if (FAILURE.equals(rb.getCode())) {
							ToastUtil.showShortToast(RegestAcivity.this, "注册失败！");
						} else if (SUCCESS.equals(rb.getCode())) {
							ToastUtil.showShortToast(RegestAcivity.this, "注册成功！");
							// The login reads the fields' text when this reply arrives, so it uses
							// whatever the fields hold at that moment.
							new ConnectHTTPClientThread(URLUtil.getLoginUrl(usernameEt.getText().toString(), passwordEt
									.getText().toString(), ""), 1, handler).start();
						}
					}
				} else if(msg.what == 1){
					LoginAndRegestBean lb = new Gson().fromJson((String)msg.obj, LoginAndRegestBean.class);
					if (lb == null || !SUCCESS.equals(lb.getCode())) {
						ToastUtil.showShortToast(RegestAcivity.this, "登陆失败！");
						return;
					}
					ToastUtil.showShortToast(RegestAcivity.this, "登陆成功！");
					userId = lb.getUser().getUserId();
					imagePath = "http://app-server.example" + lb.getUser().getAvatarUrl();
					// The credentials are stored through HelperUtil.Login before the subscriptions
					// are requested.
					HelperUtil.Login(RegestAcivity.this, userId, usernameEt.getText().toString(), passwordEt.getText().toString());
					new ConnectHTTPClientThread(URLUtil.getPreReadIp(userId), 2, RegestAcivity.this.handler).start();
				}else if(msg.what == 2){
					PreReadDataBean prb = new Gson().fromJson((String)msg.obj, PreReadDataBean.class);
					// Subscriptions are saved only when present, but the person center opens
					// either way.
					if (prb != null && prb.getTags() != null) {
						HelperUtil.setloginPreRead(RegestAcivity.this, prb.getTags());
					}
					
					Intent intent = new Intent(RegestAcivity.this, PersonCenterActivity.class);
					intent.putExtra("userId", userId);
					intent.putExtra("imagePath", imagePath);
					// CLEAR_TOP finishes any activities above an existing PersonCenterActivity in
					// the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		};
	};
	

}
