/*
 * Shows saved articles in the same two layouts as the main article list, picked by channel id "3".
 * A new row is inflated on every call instead of recycling, so the layout of the incoming
 * convertView never matters. Data rows show title, number and unit; other rows show title,
 * description and a Picasso image.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.utils.Unicode2StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;

	public CollectAdapter(Context context, List<Article> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Article getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Comparing from the constant side lets a null channel id fall through to the article
		// layout.
		if ("3".equals(getItem(position).getChannelId())) {
			convertView = View.inflate(context, R.layout.article_data_item, null);
			TextView priceTv = (TextView) convertView.findViewById(R.id.article_data_price_tv);
			TextView unitTv = (TextView) convertView.findViewById(R.id.article_data_unit_tv);
			TextView titleTv = (TextView) convertView.findViewById(R.id.article_title_name_tv);
			// The price field shows getNumber, and unlike the main article list this data row also
			// fills in the title.
			priceTv.setText(getItem(position).getNumber());
			unitTv.setText(getItem(position).getUnit());
			titleTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getTitle()));
		} else {
			convertView = View.inflate(context, R.layout.article_item, null);
			TextView titleTv = (TextView) convertView.findViewById(R.id.article_title_name_tv);
			ImageView iv = (ImageView) convertView.findViewById(R.id.article_title_iv);
			TextView contentTv = (TextView) convertView.findViewById(R.id.article_title_desc_tv);
			titleTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getTitle()));
				// Since each row is freshly inflated, no reset is needed; empty_image shows until
				// Picasso delivers the picture.
				Picasso.with(context).load("http://media.example" + getItem(position).getTitleImage())
				.placeholder(R.drawable.empty_image).into(iv);
			contentTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getDescription()));
		}
		return convertView;
	}

}
