/*
 * Shows a list of Tag objects as rows, putting each tag's name into the title_tv text view of a
 * list_item layout.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.Tag;

import java.util.List;

/**
 * 侧滑菜单的行：标签名
 */
public class ListAdapter extends BaseAdapter {
	private Context context;
	private List<Tag> list;

	public ListAdapter(Context context, List<Tag> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Tag getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids are not stable when the list changes order or
		// size.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// A null v means no recycled row is on hand, so one is inflated; a reused row only has
			// its text overwritten.
			v = View.inflate(context, R.layout.list_item, null);
		}
		((TextView) v.findViewById(R.id.title_tv)).setText(getItem(position).getName());
		return v;
	}
}
