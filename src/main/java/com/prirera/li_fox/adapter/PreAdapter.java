/*
 * Binds a list of PreReadBean entries to rows that each show one name, and opens TabHostActivity
 * when a name is tapped. getView reuses rows through a Holder kept in the view's tag. It stores
 * the row position on the TextView's tag, so the single shared onClick handler can find the entry
 * again in the same list. The click path casts the context to PreReadActivity, so the adapter must
 * be built with that activity as its context.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.PreReadBean;
import com.prirera.li_fox.ui.PreReadActivity;
import com.prirera.li_fox.ui.TabHostActivity;

import java.util.List;

public class PreAdapter extends BaseAdapter implements View.OnClickListener {

	private List<PreReadBean> list;
	private Context context;

	public PreAdapter(Context context, List<PreReadBean> list) {
		super();
		this.context = context;
		this.list = list;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup partent) {
		Holder holder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.pre_item, null);
			holder = new Holder();
			holder.tv = (TextView) convertView.findViewById(R.id.name_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
			resetHolder(holder);
		}
		holder.tv.setText(getItem(position).getName());
		holder.tv.setTag(position);
		holder.tv.setOnClickListener(this);
		return convertView;
	}

	private void resetHolder(Holder holder) {
		holder.tv.setText(null);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Reads back the position tagged in getView to find the tapped entry, whose id is passed
		// as tagId together with the user id and image path.
		int position = (Integer) v.getTag();
		Intent intent = new Intent(context, TabHostActivity.class);
		intent.putExtra("tagId", list.get(position).getId());
		intent.putExtra("userId", ((PreReadActivity) context).getLoginUserId());
		intent.putExtra("imagePath", ((PreReadActivity) context).getImagePath());
		context.startActivity(intent);
	}

	class Holder {
		TextView tv;
	}

}
