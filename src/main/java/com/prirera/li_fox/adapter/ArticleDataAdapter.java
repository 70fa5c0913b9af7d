/*
 * Binds data-channel articles to rows that show the decoded title beside a number and unit,
 * reusing rows through a Holder kept in each view's tag.
 */
package com.prirera.li_fox.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.utils.Unicode2StringUtil;

import java.util.List;

public class ArticleDataAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;

	public ArticleDataAdapter(Context context, List<Article> list) {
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
		Holder holder;
		// Every row in this adapter uses the same layout, so a non-null convertView is expected to
		// carry a Holder in its tag.
		if (v == null) {
			holder = new Holder();
			v = View.inflate(context,R.layout.article_data_item, null);
			holder.titleTv = (TextView) v.findViewById(R.id.article_title_name_tv);
			holder.priceTv = (TextView) v.findViewById(R.id.article_data_price_tv);
			holder.unitTv = (TextView) v.findViewById(R.id.article_data_unit_tv);
			v.setTag(holder);
		} else {
			holder = (Holder) v.getTag();
			resetHolder(holder);
		}
		// The article is fetched once and used for all three fields.
		Article article = getItem(position);
		holder.titleTv.setText(Unicode2StringUtil.unicode2String(article.getTitle()));
		// The field named price shows the article's number value.
		holder.priceTv.setText(article.getNumber());
		holder.unitTv.setText(article.getUnit());
		return v;
	}

	/**
	 * Blanks all three fields before the next article is bound into a reused row.
	 */
	private void resetHolder(Holder holder) {
		holder.titleTv.setText(null);
		holder.priceTv.setText(null);
		holder.unitTv.setText(null);
	}

	class Holder {
		TextView titleTv;
		TextView priceTv;
		TextView unitTv;
	}
}
