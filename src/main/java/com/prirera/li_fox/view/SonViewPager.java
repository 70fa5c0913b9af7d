/*
 * A ViewPager that keeps its parent from intercepting the touches it is checking.
 */
package com.prirera.li_fox.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表行中的广告 ViewPager，滑动时不让外层列表拦截
 */
public class SonViewPager extends ViewPager {

	public SonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This runs on every intercept check, ACTION_DOWN included, so the parent list never takes
		// over a swipe that starts on the pager.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
