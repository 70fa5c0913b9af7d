/*
 * Supplies rows for a settings list from a string array, choosing rounded, top, middle or bottom
 * backgrounds so the rows draw as one grouped block. With a single row it also shows the total
 * size of the files directly inside li_fox_cache on external storage, formatted by cacheSize. Each
 * getView call inflates a fresh row instead of reusing convertView.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;

import java.io.File;

public class SettingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private String[] array;
	private File tempFile=new File(Environment.getExternalStorageDirectory(), "li_fox_cache");

	public SettingAdapter(Context context, String[] array) {
		super();
		this.context = context;
		this.array = array;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return array.length;
	}

	@Override
	public Object getItem(int position) {
		return array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.text);
		TextView cacheTv = (TextView) convertView.findViewById(R.id.cache_tv);
		tv.setText(array[position]);
		// A single row gets the fully rounded background and the cache size. With two rows, the
		// first is top and the last is bottom. With three or more, rows between them use the
		// rectangle background.
		if (array.length == 1) {
			setBackgroundDrawable(convertView, R.drawable.list_round_selector);
			cacheTv.setText(cacheSize());
		} else if (array.length == 2) {
			if (position == 0) {
				setBackgroundDrawable(convertView, R.drawable.list_top_selector);
			} else if (position == array.length - 1) {
				setBackgroundDrawable(convertView,
						R.drawable.list_bottom_selector);
			}
		} else {
			if (position == 0) {
				setBackgroundDrawable(convertView, R.drawable.list_top_selector);
			} else if (position == array.length - 1) {
				setBackgroundDrawable(convertView,
						R.drawable.list_bottom_selector);
			} else {
				setBackgroundDrawable(convertView,
						R.drawable.list_rect_selector);
			}
		}
		return convertView;
	}

	// 设置item背景
	@SuppressWarnings("deprecation")
	private void setBackgroundDrawable(View view, int resID) {
		view.setBackgroundDrawable(context.getResources().getDrawable(resID));
	}

	// 换成KB或MB的显示形式
	private String cacheSize() {
		int length = 0;
		if (tempFile.exists() && tempFile.isDirectory()) {
			File[] files = tempFile.listFiles();
			for (File file : files) {
				length += file.length();
			}
		} 
		// 以1024为单位
		if (length / 1024 > 1024) {
			return Math.round((float) length / (1024 * 1024) * 100) / 100.0d + "MB";
		} else {
			return length / 1024 + "KB";
		}
	}

}
