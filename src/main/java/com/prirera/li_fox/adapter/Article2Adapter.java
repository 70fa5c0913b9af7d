/*
 * Feeds an article list whose first row is an auto-scrolling banner pager, while the other rows
 * show title, description and a network image. The constructor inflates the banner, attaches a
 * MyPagerAdapter over the page views and starts one MyThread. That thread sends the current index
 * to the handler, which turns the pager on the UI thread, then advances the shared index with
 * wrap-around and pauses. Banner clicks open the recommended article with the user id given to the
 * constructor.
 */
package com.prirera.li_fox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirera.li_fox.R;
import com.prirera.li_fox.bean.Article;
import com.prirera.li_fox.ui.ArticleWebviewActivity;
import com.prirera.li_fox.utils.Unicode2StringUtil;
import com.prirera.li_fox.view.SonViewPager;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Article2Adapter extends BaseAdapter {
	private Context context;
	private List<Article> list;
	private List<View> views;
	private List<Article> recommendList;

	private int index;
	private int count;
	private boolean move;
	// 页卡内容
	private SonViewPager advPager;

	private AtomicInteger what = new AtomicInteger(0);

	private View v;
	private boolean isContinue = true;
	private String userId;
	private MyPagerAdapter myPagerAdapter;
	/**
	 * Bound to the Looper of the thread that constructs the adapter, normally the UI thread, so
	 * each setCurrentItem call from a MyThread message runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			advPager.setCurrentItem(msg.arg1);
		}
	};

	public Article2Adapter(Context context, List<Article> list, List<View> views, List<Article> recommendList,
			String userId) {
		this.context = context;
		this.list = list;
		this.views = views;
		this.recommendList = recommendList;
		this.userId = userId;
		v = View.inflate(context, R.layout.auto_viewpager, null);
		initAdvViewPager(v, views, what);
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
	public View getView(final int position, View v, ViewGroup parent) {
			Holder holder;
			// Position 0 returns the banner view made in the constructor, so entry 0 of the list
			// is not bound as an article row.
			if (position == 0) {
				return this.v;
			}else {
				if (v == null || v.getId()!= R.layout.article_item) {
					holder = new Holder();
					v = View.inflate(context, R.layout.article_item, null);
					holder.titleTv = (TextView) v.findViewById(R.id.article_title_name_tv);
					holder.iv = (ImageView) v.findViewById(R.id.article_title_iv);
					holder.contentTv = (TextView) v.findViewById(R.id.article_title_desc_tv);
					v.setTag(holder);
				} else {
					holder = (Holder) v.getTag();
					resetHolder(holder);
				}
				holder.titleTv.setText(Unicode2StringUtil.unicode2String(getItem(position).getTitle()));
					// Each article row loads its image over the network through Picasso, with
					// empty_image shown until it arrives; nothing is read from local storage.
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

	/**
	 * 初始化广告页面
	 * */
	private void initAdvViewPager(View parentView, List<View> advPics, AtomicInteger what) {
		advPager = (SonViewPager) parentView.findViewById(R.id.adv_pager);
		advPager.setTag(parentView.getTag());
		myPagerAdapter = new MyPagerAdapter(advPics);
		advPager.setAdapter(myPagerAdapter);
		// count starts at 0 and the constructor is the only caller, so exactly one MyThread starts
		// per adapter.
		if (count++ == 0) {
			new MyThread(what, (String) advPager.getTag()).start();
		}
	}

	/**
	 * Moves the index one page forward and wraps it. With 4 pages, 3 becomes 4, which exceeds the
	 * last index 3, so 4 is subtracted to give 0. The 5000 ms sleep on MyThread spaces out page
	 * turns; an interrupt is ignored beyond ending that sleep early.
	 */
	private void whatOption(AtomicInteger what) {
		what.incrementAndGet();
		if (what.get() > views.size() - 1) {
			what.getAndAdd(-views.size());
		}
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
		}
	}

	private final class MyPagerAdapter extends PagerAdapter {

		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (views.size() > position) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Returning the page view as its own key lets isViewFromObject match by identity;
			// positions beyond the list produce a null key and no page.
			if (views.size() > position) {
				// Page index N maps to recommendList entry N; a page without one opens nothing.
				views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (recommendList.size() <= position) {
							return;
						}
						Intent intent = new Intent(context, ArticleWebviewActivity.class);
						intent.putExtra("id", recommendList.get(position).getId());
						// Uses the user id passed to the constructor rather than looking up login
						// data when the click happens.
						intent.putExtra("userId", userId);
						context.startActivity(intent);
					}
				});
				((ViewPager) container).addView(views.get(position), 0);
				return views.get(position);
			}
			return null;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	class Holder{
		TextView titleTv;
		ImageView iv;
		TextView contentTv;
	}
	class MyThread extends Thread {
		private AtomicInteger what;

		public MyThread(AtomicInteger what, String tag) {
			this.what = what;
		}

		/**
		 * context is cast to Activity on each pass, so this adapter needs an Activity as its
		 * context.
		 */
		@Override
		public void run() {
			// Runs until the screen closes. Each pass posts the current index, then advances it.
			while (!((Activity) context).isFinishing()) {
				if (isContinue) {
					Message message = handler.obtainMessage();
					System.out.println();
					message.what = 0;
					message.arg1 = what.get();
					message.sendToTarget();
					whatOption(what);
				}
			}
		}
	}
}
