/*
 * Lists articles from one of two feeds, chosen by the intent extra key: "k" uses the kuai-xun
 * URLs, "y" the yuan-chuang URLs, and any other value loads nothing. Each page comes back as
 * message 1 on the handler. It is appended to list behind the adapter and sets pageNo for the next
 * load-more. Refresh clears list and asks for page 1 again. Tapping a row opens
 * ArticleWebviewActivity with that article's title and id and the userId that was passed in.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.ArticleAdapter;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.bean.ArticleJsonData;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他文章界面，现仅有快讯和原创两块
 * 
 * 
 */
public class OtherArticleActivity extends BaseActivity implements
		XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView xLv;
	private String key;
	private String userId;
	private List<Article> list = new ArrayList<Article>();
	private ArticleAdapter adapter;
	/**
	 * Holds the next page number from the last reply, which onLoadMore sends.
	 */
	private String pageNo;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every outcome calls onLoad, including an empty reply or message -1, so the list's
			// refresh and load-more indicators always stop.
			if(msg.what==1){
				if(msg.obj!=null){
					ArticleJsonData ajd = new Gson().fromJson((String) msg.obj,ArticleJsonData.class);
					list.addAll(ajd.getContents());
					pageNo = ajd.getNextPageNo();
					adapter.notifyDataSetChanged();
				   onLoad();
				}else{
					onLoad();
				}
				
			}else if(msg.what==-1){// 连接超时
				onLoad();
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_article);
		// userId is only passed on to the article screen when a row is tapped.
		userId = getIntent().getStringExtra("userId");
		xLv = (XListView) findViewById(R.id.article_xlv);
		adapter = new ArticleAdapter(this,list);
		xLv.setAdapter(adapter);
		xLv.setPullLoadEnable(true);
		xLv.setPullRefreshEnable(true);
		xLv.setXListViewListener(this);
		xLv.setOnItemClickListener(this);
		key = getIntent().getStringExtra("key");
		if ("k".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getKuaiXunArticleUrl("1"), 1, handler).start();
		} else if ("y".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getYuanChuangArticleUrl("1"), 1, handler).start();
		}
	}
	private void onLoad() {
		xLv.stopRefresh();
		xLv.stopLoadMore();
		xLv.setRefreshTime("刚刚");
	}


	@Override
	public void onRefresh(View v) {
		// Clearing first matters because the handler appends; without it, page 1 would follow the
		// old rows.
		list.clear();
		adapter.notifyDataSetChanged();

		if ("k".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getKuaiXunArticleUrl("1"), 1, handler).start();
		} else if ("y".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getYuanChuangArticleUrl("1"), 1, handler).start();
		}
	}

	@Override
	public void onLoadMore(View v) {
		if ("k".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getKuaiXunArticleUrl(pageNo), 1, handler).start();
		} else if ("y".equals(key)) {
			new ConnectHTTPClientThread(URLUtil.getYuanChuangArticleUrl(pageNo), 1, handler).start();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ArticleWebviewActivity.class);
		intent.putExtra("userId", userId);
		// Position is one higher than the index in list, so position 1 opens list.get(0), the
		// first article.
		intent.putExtra("name", list.get(position-1).getTitle());
		intent.putExtra("id", list.get(position-1).getId());
		startActivity(intent);
	}
}
