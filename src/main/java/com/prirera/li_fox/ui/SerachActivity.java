/*
 * Search screen that starts with the saved search history and swaps to a paged article list once a
 * query runs. Queries come from the text box or a tapped history row. A typed query is stored once
 * in the serach_content table, then a ConnectHTTPClientThread fetches a page and posts the reply
 * to handler. handler parses the JSON, appends the articles, records the next page number and
 * calls onLoad to stop the pull indicators. Tapping an article opens it with request code 0, and a
 * userId returned from there replaces the one from the launching intent.
 */
package com.prirera.li_fox.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.ArticleAdapter;
import com.prirera.li_fox.adapter.SerachAdapter;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.bean.ArticleJsonData;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.DbHelper;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SerachActivity extends BaseActivity implements XListView.IXListViewListener,
	AdapterView.OnItemClickListener {
    private EditText serachEt;
    private ListView contentLv;
    private SerachAdapter adapter;
    /**
     * History strings read from the database; SerachAdapter shows this same list, so its rows
     * follow it.
     */
    private List<String> contentList = new ArrayList<String>();
    private XListView xlv;
    private ArticleAdapter articleAdapter;
    /**
     * Page requested by load-more and by history taps; starts at "1" and after each parsed reply
     * takes the server's next page number.
     */
    private String pageNo = "1";
    /**
     * Backing list of articleAdapter; typed searches and refreshes clear it, and every reply
     * appends to it.
     */
    private List<Article> articleList = new ArrayList<Article>();
    DbHelper helper = new DbHelper(this);
    private String userId;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.serach);
	serachEt = (EditText) findViewById(R.id.serach_et);
	contentLv = (ListView) findViewById(R.id.content_lv);
	xlv = (XListView) findViewById(R.id.xlv);
	
	// Passed on to the article screen and possibly replaced by onActivityResult.
	userId = getIntent().getStringExtra("userId");
	
	articleAdapter = new ArticleAdapter(SerachActivity.this, articleList);
	xlv.setAdapter(articleAdapter);
	xlv.setPullLoadEnable(true);
	xlv.setPullRefreshEnable(true);
	xlv.setXListViewListener(this);
	xlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View v, int position,
		    long id) {
		Intent intent = new Intent(SerachActivity.this,
			ArticleWebviewActivity.class);
		intent.putExtra("userId", userId);
		// XListView positions run one ahead of articleList: tapping position 1 reads
		// articleList.get(0).
		intent.putExtra("name", articleList.get(position - 1).getTitle());
		intent.putExtra("id", articleList.get(position - 1).getId());
		// Request code 0 is the one onActivityResult checks before taking back userId.
		startActivityForResult(intent, 0);
	    }
	});
	// History is loaded before SerachAdapter is built, so the first draw already lists it.
	queryDb();
	adapter = new SerachAdapter(SerachActivity.this, contentList);
	contentLv.setAdapter(adapter);
	contentLv.setOnItemClickListener(this);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Only an OK result for request code 0 updates userId; data is read only in that case.
	if (resultCode == RESULT_OK
		&& requestCode == 0) {
	    userId = data.getStringExtra("userId");
	}
    }
    
    /**
     * 读取搜索历史
     */
    private void queryDb() {
	SQLiteDatabase db = helper.getReadableDatabase();
	Cursor cursor = db.query("serach_content", null, null, null, null, null,
		null);
	// Each row's content column becomes one history entry, in query order; an empty table leaves
	// the list empty.
	while(cursor.moveToNext()) {
	    contentList.add(cursor.getString(cursor.getColumnIndex("content")));
	}
	cursor.close();
	db.close();
    }
    
    /**
     * 点击搜索
     * 
     * @param view
     */
    public void onSerach(View view) {
	// Empty text only shows a toast; no history row is written and no request is sent.
	if ("".equals(serachEt.getText().toString())) {
	    ToastUtil.showShortToast(this, "请输入要搜索内容！");
	} else {
	    changelistView();
	    SQLiteDatabase db = helper.getWritableDatabase();
	    // Exact-match lookup keeps history free of duplicates: the text is inserted only when no
	    // row already holds it.
	    Cursor cursor = db.query("serach_content", null, "content=?", new String[]{serachEt.getText().toString()}, null, null, null);
	    if (cursor.getCount() == 0) {
		ContentValues values = new ContentValues();
		values.put("content", serachEt.getText().toString());
		db.insert("serach_content", "content", values);
	    }
	    cursor.close();
	    db.close();
	    // Old results are cleared before page 1 is fetched, so a new search doesn't append to the
	    // previous one.
	    articleList.clear();
	    articleAdapter.notifyDataSetChanged();
	    new ConnectHTTPClientThread(URLUtil.getSerachUrl(serachEt.getText()
		    .toString(), "1"), 0, handler).start();
	    // 让输入法消失
	    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    im.hideSoftInputFromWindow(getCurrentFocus()
		    .getApplicationWindowToken(),
		    InputMethodManager.HIDE_NOT_ALWAYS);
	}
    }
    
    /**
     * 切换listview
     */
    private void changelistView() {
	contentLv.setVisibility(View.GONE);
	xlv.setVisibility(View.VISIBLE);
    }
    
    /**
     * Stops both pull indicators and sets the refresh label; handler calls it on every outcome so
     * no spinner is left running.
     */
    private void onLoad() {
	xlv.stopRefresh();
	xlv.stopLoadMore();
	xlv.setRefreshTime("刚刚");
    }
    
    @Override
    public void onRefresh(View view) {
	// Refresh empties the list and fetches page 1 for the current text; pageNo is then set from
	// the reply.
	articleList.clear();
	articleAdapter.notifyDataSetChanged();
	new ConnectHTTPClientThread(URLUtil.getSerachUrl(serachEt.getText()
		.toString(), "1"), 0, handler).start();
    }
    
    @Override
    public void onLoadMore(View view) {
	// Fetches the page number stored by the last reply; its articles are added after the current
	// ones.
	new ConnectHTTPClientThread(URLUtil.getSerachUrl(serachEt.getText()
		.toString(), pageNo), 0, handler).start();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// A tapped history entry fills the box and is fetched with the current pageNo; the result list
	// is not cleared here and the entry is not saved again.
	serachEt.setText(contentList.get(position));
	changelistView();
	//加载数据
	new ConnectHTTPClientThread(URLUtil.getSerachUrl(serachEt.getText()
		.toString(), pageNo), 0, handler).start();
	// 让输入法消失
	InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	im.hideSoftInputFromWindow(serachEt.getApplicationWindowToken(),
		InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    // what 0 carries the response body as a String in obj; a null body is treated as a network
	    // failure.
	    if (msg.what == 0) {
		if (msg.obj != null) {
		    ArticleJsonData ajd = new Gson().fromJson(
			    (String) msg.obj, ArticleJsonData.class);
		    // 空的回复或没有 contents，当作没连上
		    if (ajd == null || ajd.getContents() == null) {
			ToastUtil.showShortToast(SerachActivity.this, "网络不通！");
			onLoad();
			return;
		    }
		    articleList.addAll(ajd.getContents());
		    // Kept as the server sends it, so the next onLoadMore asks for that page.
		    pageNo = ajd.getNextPageNo();
		    articleAdapter.notifyDataSetChanged();
		    onLoad();
		} else {
		    ToastUtil.showShortToast(SerachActivity.this, "网络不通！");
		    onLoad();
		}
	    } else if (msg.what == -1) {// 连接超时
		ToastUtil.showShortToast(SerachActivity.this, "网络不通！");
		onLoad();
	    }
	}
    };
}
