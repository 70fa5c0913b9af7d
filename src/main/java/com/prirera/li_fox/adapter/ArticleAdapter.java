/*
 * Shows articles in one of two row layouts chosen by channel id. Channel "3" rows show a price and
 * unit; every other row shows the decoded title, the description and an image loaded by Picasso.
 * Only the article layout is recycled, through the Holder stored in its tag.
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

public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;

	public ArticleAdapter(Context context, List<Article> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Article getItem(int positon) {
		return list.get(positon);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		// Comparing from the constant side means an article with a null channel id falls to the
		// article layout instead of throwing.
		if ("3".equals(getItem(position).getChannelId())) {
			// The data row is inflated fresh on every call regardless of convertView, and only its
			// price and unit fields are filled.
			v = View.inflate(context, R.layout.article_data_item, null);
			TextView priceTv = (TextView) v.findViewById(R.id.article_data_price_tv);
			TextView unitTv = (TextView) v.findViewById(R.id.article_data_unit_tv);
			priceTv.setText(getItem(position).getPrice());
			unitTv.setText(getItem(position).getUnit());
		} else {
			Holder holder;
			// a recycled data item carries no Holder and cannot be reused here
			if (v == null || !(v.getTag() instanceof Holder)) {
				holder = new Holder();
				v = View.inflate(context, R.layout.article_item, null);
				holder.titleTv = (TextView) v.findViewById(R.id.article_title_name_tv);
				holder.iv = (ImageView) v.findViewById(R.id.article_title_iv);
				holder.contentTv = (TextView) v.findViewById(R.id.article_title_desc_tv);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
				// Clears the old row's text and image so a reused row does not show the previous
				// article while Picasso loads the new picture.
				resetHolder(holder);
			}
			holder.titleTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getTitle()));
				Picasso.with(context).load("http://media.example" + getItem(position).getTitleImage())
				.placeholder(R.drawable.empty_image).into(holder.iv);
			holder.contentTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getDescription()));
		}
		return v;
	}

	private void resetHolder(Holder holder) {
		holder.contentTv.setText(null);
		holder.titleTv.setText(null);
		holder.iv.setImageBitmap(null);
	}

	class Holder {
		TextView titleTv;
		ImageView iv;
		TextView contentTv;
	}
}
