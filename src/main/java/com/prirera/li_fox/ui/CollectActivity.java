/*
 * Lists the user's collected articles in a pull-to-refresh, load-more XListView, filtered by a tag
 * picked from a popup list. On create, it starts two worker-thread requests: all tags (what 0) and
 * page "1" of collections with an empty tag id (what 1). The tag reply fills the popup, with a
 * "全部" entry first. Refresh and tag selection clear the list and fetch page "1" again; load-more
 * fetches nextPageNo from the last reply and appends it. titleList and preReadList are filled in
 * step, so a popup position maps to the tag id used in requests.
 */
package com.prirera.li_fox.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.CollectAdapter;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.bean.ArticleJsonData;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.utils.URLUtil;
import com.prirera.li_fox.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private List<Article> list = new ArrayList<Article>();
    private CollectAdapter adapter;
    private XListView xLv;
    private ImageView downIv;
    private Button btn;
    private PopupWindow pop;
    private ListView popLv;
    private View popView;
    private ArrayAdapter<String> titleAdapter;
    /**
     * Page value from the latest page reply; it is null until the first reply, and onLoadMore
     * sends it as it is.
     */
    private String nextPageNo;
    private String userId;
    /**
     * An empty string means no tag filter; it is the id of the "全部" entry and the value the first
     * request effectively uses.
     */
    private String tagId = "";
    /**
     * Parallel to preReadList: the label at index i belongs to preReadList.get(i), so a popup
     * click can read the tag id by position.
     */
    private List<String> titleList = new ArrayList<String>();
    private List<PreReadBean> preReadList = new ArrayList<PreReadBean>();
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    Gson gson = new Gson();
                    PreReadDataBean pdb = gson.fromJson((String) msg.obj, PreReadDataBean.class);
                    if (pdb == null) {// 标签没取到
                        break;
                    }
                    // The catch-all entry goes in first, at index 0 with an empty id, so choosing
                    // it clears the tag filter.
                    titleList.add("全部");
                    preReadList.add(new PreReadBean("", "全部", 0));
                    for (PreReadBean pb : pdb.getTags()) {
                        titleList.add(pb.getName());
                    }
                    preReadList.addAll(pdb.getTags());
                    titleAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // The page is appended to list and never replaces it, so callers that want a
                    // fresh list clear it first. A null body still calls onLoad so the spinners
                    // stop.
                    if (msg.obj != null) {
                        System.out.println(msg.obj);
                        ArticleJsonData ajd = new Gson().fromJson((String) msg.obj, ArticleJsonData.class);
                        list.addAll(ajd.getContents());
                        nextPageNo = ajd.getNextPageNo();
                        adapter.notifyDataSetChanged();
                        onLoad();
                    } else {
                        onLoad();
                    }
                    break;
                case -1:// 连接超时
                    onLoad();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collect);
        btn = (Button) findViewById(R.id.button);
        downIv = (ImageView) findViewById(R.id.down_iv);
        xLv = (XListView) findViewById(R.id.xListView1);
        xLv.setPullLoadEnable(true);
        xLv.setPullRefreshEnable(true);
        xLv.setXListViewListener(this);
        adapter = new CollectAdapter(this, list);
        xLv.setAdapter(adapter);
        xLv.setOnItemClickListener(this);
        userId = getIntent().getStringExtra("userId");
        initPopupWindow();
        new ConnectHTTPClientThread(URLUtil.getAllPreReadId(),
                0, handler).start();
        new ConnectHTTPClientThread(URLUtil.getUserCollectedUrl(userId, "", "1"),
                1, handler).start();
    }

    /**
     * Stops both the header and the footer spinner, whichever one started the request, and sets
     * the refresh time label to "刚刚".
     */
    private void onLoad() {
        xLv.stopRefresh();
        xLv.stopLoadMore();
        xLv.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh(View v) {
        // Clearing first keeps page 1 from being appended after the old rows; tagId keeps the
        // current filter.
        list.clear();
        adapter.notifyDataSetChanged();
        new ConnectHTTPClientThread(URLUtil.getUserCollectedUrl(userId, tagId, "1"), 1, handler)
                .start();
    }

    @Override
    public void onLoadMore(View v) {
        // Asks for nextPageNo under the current tagId; the what 1 branch appends the reply.
        new ConnectHTTPClientThread(URLUtil.getUserCollectedUrl(userId, tagId, nextPageNo), 1,
                handler).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        Intent intent = new Intent(this, ArticleWebviewActivity.class);
        intent.putExtra("userId", userId);
        // The list view's first row is its refresh header, so position is one ahead of list; the
        // first article arrives as position 1.
        intent.putExtra("name", list.get(position - 1).getTitle());
        intent.putExtra("id", list.get(position - 1).getId());
        // Request code 0 lets a login made inside the article view send its userId back here.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            // Later fetches and article opens use the userId from that login.
            userId = data.getStringExtra("userId");
        }
    }

    private void initPopupWindow() {
        pop = new PopupWindow(this);
        pop.setBackgroundDrawable(new BitmapDrawable());//可以很好的解决 为什么没法取消掉pop 和点击popwindow 区域之外没法消失的问题
        popView = View.inflate(this, R.layout.popupview, null);
        popLv = (ListView) popView.findViewById(R.id.listView1);
        titleAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, titleList);
        popLv.setAdapter(titleAdapter);

        // Fixed pixel size, 800 high by 500 wide, whatever the screen.
        pop.setHeight(800);
        pop.setWidth(500);

        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.popUpWidowStyle);
        pop.setContentView(popView);
        popLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clears the list and shows the chosen tag's name on the button. Then reloads page
                // 1 for that tag's id; position 0 gives the empty id and so all collections.
                list.clear();
                adapter.notifyDataSetChanged();
                btn.setText(titleList.get(position));
                tagId = preReadList.get(position).getId();
                new ConnectHTTPClientThread(URLUtil.getUserCollectedUrl(userId, tagId, "1"), 1,
                        handler).start();
                pop.dismiss();
            }
        });
    }

    /**
     * Drops the popup below the tapped view; its titles appear only once the what 0 reply has
     * filled titleList.
     */
    public void onShowPop(View v) {
        pop.showAsDropDown(v);
    }

}
