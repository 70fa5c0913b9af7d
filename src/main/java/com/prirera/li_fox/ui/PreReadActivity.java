/*
 * Shows the user's subscription tags in a grid and keeps the add and person-center buttons
 * disabled until loading ends. With a network, onCreate logs in automatically with the saved
 * credentials. The handler then goes through message 100, the login reply, which sets user, userId
 * and imagePath and requests the subscriptions, and message 200, the subscriptions, which replace
 * the list, are saved as the logged-in list and re-enable the buttons. While logged in, onResume
 * refreshes from the server; after a logout it falls back to the stored logged-out list.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.PreAdapter;
import com.prirera.li_fox.bean.LoginAndRegestBean;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.bean.User;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.NetWorkUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述:PreRead
 */
public class PreReadActivity extends BaseActivity {

	private GridView gv;
	/**
	 * Shared with the adapter. It is cleared and refilled in place so the adapter keeps the same
	 * reference, and each refill is followed by notifyDataSetChanged.
	 */
	private List<PreReadBean> list = new ArrayList<>();
	private PreAdapter adapter;
	private Button addPreReadBtn, userBtn;
	private ProgressBar bar;
	private String userId;
	private String imagePath;

	/**
	 * @return LoginAndRegestBean.user userID
	 */
	public String getLoginUserId() {
		return userId;
	}

	/**
	 * @return LoginAndRegestBean.user imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pre_read);
		bar = (ProgressBar) findViewById(R.id.progressBar1);
		bar.setVisibility(View.VISIBLE);
		addPreReadBtn = (Button) findViewById(R.id.add_pre_read_btn);
		userBtn = (Button) findViewById(R.id.user_btn);
		// Both buttons stay disabled until the login chain finishes or it turns out no saved user
		// exists.
		userBtn.setEnabled(false);
		addPreReadBtn.setEnabled(false);

		gv = (GridView) findViewById(R.id.gridView1);
		adapter = new PreAdapter(this, list);
		gv.setAdapter(adapter);

		// 判断网络是否可用
		if (NetWorkUtil.isNetworkConnected(this)) {
			User user = HelperUtil.autoLoginData(PreReadActivity.this);
			// With no saved credentials there is nothing to load, so the buttons are enabled at
			// once.
			if (user != null) {
				new ConnectHTTPClientThread(URLUtil.getLoginUrl(user.getUsername(), user.getPassword(), "127.0.0.1"),
						100, handler).start();
			} else {// 第一次注册
				bar.setVisibility(View.GONE);
				userBtn.setEnabled(true);
				addPreReadBtn.setEnabled(true);
			}
		} else {
			ToastUtil.showShortToast(this, "当前网络不可用，请稍后再试！");
			bar.setVisibility(View.GONE);
			// Offline, nothing on this path enables the buttons again.
			addPreReadBtn.setEnabled(false);
			userBtn.setEnabled(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate. At that point user is still null and the
		// progress bar is visible, so neither branch starts a second request while the first login
		// is still running.
		if (HelperUtil.getLoginStatus(this)) {
			if (user != null) {
				new ConnectHTTPClientThread(URLUtil.getPreReadIp(user.getUserId()), 200,
						handler).start();
			} else if (bar.getVisibility() != View.VISIBLE) {// 在应用内登陆后，onCreate的自动登陆未进行
				User login = HelperUtil.autoLoginData(this);
				new ConnectHTTPClientThread(URLUtil.getLoginUrl(login.getUsername(), login.getPassword(), "127.0.0.1"),
						100, handler).start();
			}
		} else {// 退出后不再持有用户
			user = null;
			userId = null;
			imagePath = null;
			// The grid is refilled from the stored logged-out list.
			list.clear();
			list.addAll(HelperUtil.getUnloginPreRead(PreReadActivity.this));
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * @param v
	 * 增加定阅
	 */
	public void onAdd(View v) {
		Intent intent = new Intent(this, AddPreReadActivity.class);
		if (user != null) {
			intent.putExtra("userId", user.getUserId());
		}
		// Builds a comma-separated id list: for example, tags 3 and 7 give "3,7,", and cutting at
		// the last comma sends "3,7". An empty list sends no ids extra.
		StringBuilder sb = new StringBuilder();
		for (PreReadBean pb : list) {
			sb.append(pb.getId()).append(",");
		}
		if (sb.length() != 0) {
			intent.putExtra("ids", sb.toString().substring(0, sb.lastIndexOf(",")));
		} 
		startActivity(intent);
	}

	/**
	 * @param v
	 * 跳转到头像界面
	 */
	public void on2PersonCenter(View v) {
		Intent intent = new Intent(this, PersonCenterActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("imagePath", imagePath);
		startActivity(intent);
	}

	// 100：登录获取用户信息，200：获取定阅，-1：连接超时
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// A null payload counts as a connection error. Neither this path nor the -1 case
			// enables the buttons again.
			if (msg.obj != null) {
				String json = msg.obj.toString();
				switch (msg.what) {
				case 100:
					LoginAndRegestBean lb = new Gson().fromJson(json, LoginAndRegestBean.class);
					if ("0".equals(lb.getCode())) {
						user = lb.getUser();
						userId = user.getUserId();
						// The avatar URL is a fixed server prefix followed by the path from the
						// login reply.
						imagePath = "http://app-server.example" + user.getAvatarUrl();

						new ConnectHTTPClientThread(URLUtil.getPreReadIp(user.getUserId()),
								200, handler).start();
					} else {// 保存的登陆不成功，按未登陆使用，可重新登陆
						bar.setVisibility(View.GONE);
						userBtn.setEnabled(true);
						addPreReadBtn.setEnabled(true);
					}
					break;
				case 200:
					PreReadDataBean prb = new Gson().fromJson(json, PreReadDataBean.class);
					list.clear();
					list.addAll(prb.getTags());
					// Saved as the logged-in list, which PersonCenterActivity reads when opening
					// articles.
					HelperUtil.setloginPreRead(PreReadActivity.this, list);
					adapter.notifyDataSetChanged();

					bar.setVisibility(View.GONE);
					// 设置按钮可以点击
					userBtn.setEnabled(true);
					addPreReadBtn.setEnabled(true);
					addPreReadBtn.setEnabled(true);
					break;
				case -1:
					ToastUtil.showLongToast(PreReadActivity.this, "网络状况不佳，连接超时！");
					bar.setVisibility(View.GONE);
					break;

				}
			} else {
				ToastUtil.showShortToast(PreReadActivity.this, "网络连接异常！");
				bar.setVisibility(View.GONE);
			}
		};
	};

}
