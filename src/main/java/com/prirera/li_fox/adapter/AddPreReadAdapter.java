/*
 * Binds a list of PreReadBean entries to list rows. Each row shows the entry's name in one text
 * view with the tag background, and rows are recycled through a Holder kept in the view's tag.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.PreReadBean;

import java.util.List;

public class AddPreReadAdapter extends BaseAdapter {
	private List<PreReadBean> list;
	private Context context;
	public AddPreReadAdapter(Context context,List<PreReadBean> list) {
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public PreReadBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its text view is cached in the tag for later reuse.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.add_pre_read_item, null);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		holder.nameTv.setText(getItem(position).getName());
		holder.nameTv.setBackgroundResource(R.drawable.tag);
		return convertView;
	}
	class Holder{
		TextView nameTv;
	}
}
