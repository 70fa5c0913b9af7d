/*
 * Lets the user choose subscription tags by moving them between two grids: the chosen tags (list,
 * gridView1) and the rest (listMore, gridView2). On create, a worker thread fetches every tag, and
 * the handler fills listMore. If the intent carries a comma-separated "ids" extra, the handler
 * moves the matching tags into list. A tap in either grid moves that tag to the other grid.
 * onAddPreRead stores list through HelperUtil; when logged in, it also sends the ids to the server
 * and closes only on a success reply.
 */
package com.prirera.li_fox.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.AddPreReadAdapter;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.PreReadDataBean;
import com.prirera.li_fox.connect.ConnectHTTPClientThread;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.utils.ToastUtil;
import com.prirera.li_fox.utils.URLUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddPreReadActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gv;
    private GridView gvMore;
    private List<PreReadBean> list;
    private List<PreReadBean> listMore;
    private AddPreReadAdapter adapter;
    private AddPreReadAdapter adapterMore;
    private String userId;

    /**
     * Handles replies from ConnectHTTPClientThread on the main thread. what is the request code
     * given when the thread was started: 0 for the tag list, 1 for the subscribe call. A null obj
     * is ignored for both.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj != null) {
                if (msg.what == 1) {
                    Gson gson = new Gson();
                    PreReadDataBean pdb = gson.fromJson((String) msg.obj, PreReadDataBean.class);
                    // Only code 0 counts as success; on any other code the screen stays open so
                    // the user can submit again.
                    if (pdb.getCode() == 0) {
                        ToastUtil.showShortToast(AddPreReadActivity.this, "订阅成功！");
                        finish();
                    } else {
                        ToastUtil.showShortToast(AddPreReadActivity.this, "订阅失败，请重新提交！");
                    }
                } else if (msg.what == 0) {
                    Gson gson = new Gson();
                    PreReadDataBean pdb = gson.fromJson((String) msg.obj, PreReadDataBean.class);
                    // On a non-zero code listMore keeps its earlier contents, which are empty on
                    // first load, and the preselection below still runs against it.
                    if (pdb.getCode() == 0) {
                        listMore.clear();
                        listMore.addAll(pdb.getTags());
                    }
                    // Example: ids "3,7" splits to ["3","7"]. Each id is compared with every tag
                    // id, and matching tags are copied into list. A trailing comma adds no empty
                    // entry, because String.split drops trailing empty strings.
                    if(getIntent().getStringExtra("ids")!=null){
                     String[] ids=getIntent().getStringExtra("ids").split(",");
                     for(String id:ids){
                     for(int i=0;i<listMore.size();i++){
                     if(id.equals(listMore.get(i).getId())){
                     list.add(listMore.get(i));
                     }}
                     }
                     // list holds the very instances taken from listMore, so removeAll finds them
                     // and each tag ends up in only one grid.
                     listMore.removeAll(list);
                     adapterMore.notifyDataSetChanged();
                     adapter.notifyDataSetChanged();
                    }else{
                    adapterMore.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();}
                }
            }
        }

        ;
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_pre_read);
        userId = getIntent().getStringExtra("userId");
        // Must run before the adapters are built, because it creates the two lists they wrap. Its
        // reply is handled on the main thread after onCreate returns, so the adapters exist by
        // then.
        initList();
        gv = (GridView) findViewById(R.id.gridView1);
        gvMore = (GridView) findViewById(R.id.gridView2);
        adapter = new AddPreReadAdapter(this, list);
        adapterMore = new AddPreReadAdapter(this, listMore);
        gv.setAdapter(adapter);
        gvMore.setAdapter(adapterMore);
        gv.setOnItemClickListener(this);
        gvMore.setOnItemClickListener(this);
    }

    private void initList() {
        list = new ArrayList<PreReadBean>();
        listMore = new ArrayList<PreReadBean>();
        new ConnectHTTPClientThread(URLUtil.getAllPreReadId(),
                0, handler).start();
    }

    @Override
    public void onItemClick(AdapterView<?> patrentView, View v, int position, long id) {
        // The grid's view id tells which list the position indexes. The tapped tag is appended to
        // the end of the other list.
        if (patrentView.getId() == R.id.gridView1) {
            listMore.add(list.get(position));
            list.remove(position);
        } else {
            list.add(listMore.get(position));
            listMore.remove(position);
        }
        adapter.notifyDataSetChanged();
        adapterMore.notifyDataSetChanged();
    }

    public void onAddPreRead(View v) {
        if (HelperUtil.getLoginStatus(this)) {
            // Example: tags with ids 3 and 7 give customTags "3,7,", with the trailing comma.
            StringBuilder stringBuilder = new StringBuilder();
            for (PreReadBean preReadBean : list) {
                stringBuilder.append(preReadBean.getId()).append(",");
            }
            String customTags = stringBuilder.toString();
            // The local copy is saved before the server call, so it stays even if the server then
            // reports failure.
            HelperUtil.setloginPreRead(this, list);
            System.out.println(URLUtil.addPreReadIp(customTags, userId));
            new ConnectHTTPClientThread(URLUtil.addPreReadIp(customTags, userId),
                    1, handler).start();
        } else {
            // When logged out, the choice is kept only locally and the screen closes at once.
            HelperUtil.setUnloginPreRead(this, list);
            ToastUtil.showShortToast(this, "订阅成功！");
            finish();
        }
    }

    public void onCannel(View v) {
        finish();
    }

}
