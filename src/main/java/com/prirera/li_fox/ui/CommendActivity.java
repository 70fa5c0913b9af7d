/*
 * Shows the comments for the content whose id comes in the intent extra "id", and lets the user
 * post a new one. Every network call runs on a background thread and reports back through the
 * single handler, keyed by message what: 1 for a page of comments, 0 for the reply to a submission
 * and -1 for a failed connection. Comment pages are appended to list, which backs the adapter, and
 * nextPagerNo holds the page that the next load-more asks for. A successful submission clears the
 * list and reloads page 1 so that the new comment shows.
 */
package com.prirera.li_fox.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.CommendAdapter;
import com.prirera.li_fox.bean.CommendBean;
import com.prirera.li_fox.bean.CommendDataBean;
import com.prirera.li_fox.bean.SubmitCommend;
import com.prirera.li_fox.connect.ConnectHTTPClientCommendThread;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 评论界面
 * 
 * 
 */
public class CommendActivity extends BaseActivity implements XListView.IXListViewListener {
	private List<CommendBean> list = new ArrayList<CommendBean>();
	private XListView lv;
	private EditText commendEt;
	private ProgressBar pb;
	private CommendAdapter adapter;
	private String nextPagerNo;
	/**
	 * The handler is created on the main thread, so its messages are handled there and may update
	 * views, list and the adapter.
	 */
	private Handler handler =new Handler(){
		public void  handleMessage(android.os.Message msg){
			super.handleMessage(msg);
			switch (msg.what){
			case -1:
				ToastUtil.showShortToast(CommendActivity.this, "连接失败！");
				pb.setVisibility(View.GONE);
				break;
			case 0:
				System.out.println(""+msg.obj);
				// The submission reply is parsed as SubmitCommend. On success the progress bar
				// hides, the keyboard closes, the text box empties and page 1 is fetched again; on
				// failure only a toast is shown.
				SubmitCommend sc =new Gson().fromJson((String) msg.obj, SubmitCommend.class);
				if(sc.isSuccess()){
					ToastUtil.showShortToast(CommendActivity.this, "评论成功！");
					pb.setVisibility(View.GONE);
					InputMethodManager im=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					//清空原来的评论，重新加载
					list.clear();
					adapter.notifyDataSetChanged();
					commendEt.setText("");
					// The reply to this fetch comes back as message 1, the same path that onCreate
					// and onRefresh use.
					new ConnectHTTPClientThread(URLUtil.getCommendUrl(getIntent().getStringExtra("id"), "1"), 1, handler).start();
				}else{
					ToastUtil.showShortToast(CommendActivity.this, "评论失败，请重新提交！");
					pb.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(msg.obj!=null){
					CommendDataBean cdb = new Gson().fromJson((String) msg.obj, CommendDataBean.class);
					// New comments are appended, not swapped in, so callers that want a fresh list
					// must clear it first. nextPagerNo then points the next load-more at the
					// following page.
					list.addAll(cdb.getComments());
					nextPagerNo = cdb.getNextPageNo();
					adapter.notifyDataSetChanged();
					onLoad();
				}
				break;
			}
		};
	};
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend);
		lv = (XListView) findViewById(R.id.xListView1);
		commendEt= (EditText)findViewById(R.id.editText1);
		pb=(ProgressBar)findViewById(R.id.progressBar1);
		adapter = new CommendAdapter(this,list);
		lv.setAdapter(adapter);
		lv.setPullLoadEnable(true);
		lv.setPullRefreshEnable(true);
		lv.setXListViewListener(this);
		new ConnectHTTPClientThread(URLUtil.getCommendUrl(getIntent().getStringExtra("id"), "1"), 1, handler).start();
	}
	/**
	 * 提交评论的方法
	 * @param v
	 */
	public void onSubmitCommend(View v){
		pb.setVisibility(View.VISIBLE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("contentId", getIntent().getStringExtra("id"));
		// A missing userId extra is sent as an empty string instead of null.
		map.put("userId", getIntent().getStringExtra("userId")==null?"":getIntent().getStringExtra("userId"));
		map.put("text", commendEt.getText().toString());
		new ConnectHTTPClientCommendThread(URLUtil.submitCommendUrl(), 0, handler, map).start();
	}

	@Override
	public void onRefresh(View v) {
		// Clearing comes first because message 1 appends; without it, page 1 would be added again
		// after the old rows.
		list.clear();
		adapter.notifyDataSetChanged();
		new ConnectHTTPClientThread(URLUtil.getCommendUrl(getIntent().getStringExtra("id"), "1"), 1, handler).start();
	}

	@Override
	public void onLoadMore(View v) {
		// This asks for whichever page the last reply named in nextPagerNo, and the result is
		// appended below the rows already shown.
		new ConnectHTTPClientThread(URLUtil.getCommendUrl(getIntent().getStringExtra("id"), nextPagerNo), 1, handler).start();
	}

	/**
	 * Stops both the pull-refresh and the load-more indicators, whichever one is running, and sets
	 * the refresh label.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime("刚刚");
	}
	

}
