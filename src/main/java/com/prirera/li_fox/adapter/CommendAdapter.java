/*
 * Binds comments to rows with the commenter's photo, name, creation date and decoded text,
 * recycling rows through a Holder stored in each view's tag.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.CommendBean;
import com.prirera.li_fox.utils.Unicode2StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommendAdapter extends BaseAdapter {
	private Context context;
	private List<CommendBean> list;
	public CommendAdapter(Context context , List<CommendBean> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public CommendBean getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder holder;
		// All rows share commend_item, so a non-null convertView is expected to carry a Holder.
		if (v == null) {
			holder = new Holder();
			v = View.inflate(context, R.layout.commend_item, null);
			holder.photoIv = (ImageView) v.findViewById(R.id.photo_iv);
			holder.nameTv = (TextView) v.findViewById(R.id.name_tv);
			holder.timeTv = (TextView) v.findViewById(R.id.create_time_tv);
			holder.contentTv = (TextView) v.findViewById(R.id.content_tv);
			v.setTag(holder);
		}else {
			holder = (Holder) v.getTag();
			resetHolder(holder);
		}
		// The photo path is appended to the media host prefix, and ic_launcher is shown until the
		// image loads.
		Picasso.with(context)
		.load("http://media.example"+getItem(position).getUserImg())
		.placeholder(R.drawable.ic_launcher)
		.into(holder.photoIv);
		holder.nameTv.setText(getItem(position).getCommentUserName());
		holder.timeTv.setText(getItem(position).getCreateDate());
		// Only the comment text goes through the unicode decoder; the name and date are shown as
		// given.
		holder.contentTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getText()));
		return v;
	}
	/**
	 * Clears the previous comment's photo and text so a reused row shows nothing stale before it
	 * is rebound.
	 */
	private void resetHolder(Holder holder) {
		holder.photoIv.setImageBitmap(null);
		holder.nameTv.setText(null);
		holder.timeTv.setText(null);
		holder.contentTv.setText(null);
	}
	class Holder{
		ImageView photoIv;
		TextView nameTv,timeTv,contentTv;
	}
}
