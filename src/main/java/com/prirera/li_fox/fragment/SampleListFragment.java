/*
 * Shows two lists from one layout: the user's subscribed tags and a fixed two-row menu. The tags
 * come from HelperUtil, from the logged-in or the logged-out store depending on the login status
 * read in onActivityCreated. Each PreReadBean is copied into a Tag that keeps only its id and
 * name. The menu opens AddPreReadActivity or MainActivity, and onResume reads the tag store again
 * each time the fragment returns.
 */
package com.prirera.li_fox.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.adapter.ListAdapter;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.bean.Tag;
import com.prirera.li_fox.dbhelper.HelperUtil;
import com.prirera.li_fox.ui.AddPreReadActivity;
import com.prirera.li_fox.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SampleListFragment extends Fragment {

    private ListView preReadLv;
    private ListView menuLv;
    private List<Tag> list;
    private List<Tag> menuList;
    /**
     * After onActivityCreated this holds the menu adapter, because the second assignment there
     * replaces the tag-list adapter.
     */
    private ListAdapter adapter;
    /**
     * Read once in onActivityCreated; onResume reuses this value, so a login made later does not
     * change which store initList reads.
     */
    private boolean isLogin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.list, null);
        preReadLv = (ListView) v.findViewById(R.id.pre_read_list);
        menuLv = (ListView) v.findViewById(R.id.menu_list);
        // Taps on the subscribed tags do nothing.
        preReadLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {

            }
        });
        menuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent intent = null;
                // Dispatch is by row position, not by Tag id, because both menu tags carry id "0".
                // Row 0 is the subscribe entry and row 1 the home entry, in the order initList
                // adds them.
                switch (position) {
                    case 0:
                        intent = new Intent(getActivity(), AddPreReadActivity.class);
                        // If an instance of the target activity is already in the task, the
                        // activities above it are finished and that instance is brought forward
                        // instead of a new one being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 1:
                        intent = new Intent(getActivity(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    default:
                        break;
                }
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The status picks which HelperUtil store initList reads.
        isLogin = HelperUtil.getLoginStatus(getActivity());
        // Must run before the adapters are built, because it creates both list and menuList.
        initList();
        adapter = new ListAdapter(getActivity(), list);
        preReadLv.setAdapter(adapter);
        adapter = new ListAdapter(getActivity(), menuList);
        menuLv.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onActivityCreated, so on first display the lists are built twice. Later
        // calls pick up subscriptions stored while another screen was in front.
        initList();
        // initList made a new tag list, so the pre-read list gets an adapter that holds it.
        preReadLv.setAdapter(new ListAdapter(getActivity(), list));
        adapter.notifyDataSetChanged();
    }

    private void initList() {
        list = new ArrayList<Tag>();
        if (isLogin) {
            // Both branches map each stored PreReadBean to a Tag in the same way; they differ only
            // in the HelperUtil store they read.
            List<PreReadBean> preReadList = HelperUtil.getloginPreRead(getActivity());
            for (PreReadBean preReadBean : preReadList) {
                Tag tag = new Tag();
                tag.setId(preReadBean.getId());
                tag.setName(preReadBean.getName());
                list.add(tag);
            }
        } else {
            List<PreReadBean> preReadList = HelperUtil.getUnloginPreRead(getActivity());
            for (PreReadBean preReadBean : preReadList) {
                Tag tag = new Tag();
                tag.setId(preReadBean.getId());
                tag.setName(preReadBean.getName());
                list.add(tag);
            }
        }
        // Rebuilt on every call; the order of the adds fixes the row positions the menu click
        // handler switches on.
        menuList = new ArrayList<Tag>();
        menuList.add(new Tag("0", "订阅"));
        menuList.add(new Tag("0", "首页"));
    }


}
