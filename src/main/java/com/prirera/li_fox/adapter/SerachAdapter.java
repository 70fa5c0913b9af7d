/*
 * Shows a list of search words as rows, one string per serach_item row in its word_tv text view.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;

import java.util.List;

/**
 * 搜索历史的行
 */
public class SerachAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public SerachAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so it changes whenever items are added or removed ahead of
		// it.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Inflated only when no recycled row is passed in; a reused row just gets the new
			// word.
			v = View.inflate(context, R.layout.serach_item, null);
		}
		((TextView) v.findViewById(R.id.word_tv)).setText(getItem(position));
		return v;
	}
}
