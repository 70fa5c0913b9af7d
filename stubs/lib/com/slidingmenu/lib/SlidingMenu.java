package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library (not served by any registry): a small working sliding
 * menu with the members the feed screens call. It takes the activity's content, and shows the
 * left or right menu over it, pushing the content aside.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	private View content, menu, secondaryMenu;
	private int mode, touchModeAbove, shadowWidth, shadowDrawable, behindOffset, behindWidth;
	private float fadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	/** 把界面的内容放进菜单里 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		content = parent.getChildAt(0);
		parent.removeView(content);
		addView(content);
		parent.addView(this);
	}

	public void setMenu(View v) {
		menu = addMenu(v, Gravity.LEFT);
	}

	public void setSecondaryMenu(View v) {
		secondaryMenu = addMenu(v, Gravity.RIGHT);
	}

	private View addMenu(View v, int gravity) {
		v.setVisibility(View.GONE);
		v.setBackgroundResource(android.R.color.white);
		addView(v, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, gravity));
		return v;
	}

	/** 打开或关闭左侧菜单 */
	public void toggle() {
		show(menu.getVisibility() == View.VISIBLE || secondaryMenu.getVisibility() == View.VISIBLE ? null : menu);
	}

	public void showSecondaryMenu() {
		show(secondaryMenu);
	}

	private void show(View shown) {
		menu.setVisibility(shown == menu ? View.VISIBLE : View.GONE);
		secondaryMenu.setVisibility(shown == secondaryMenu ? View.VISIBLE : View.GONE);
		content.setTranslationX(shown == null ? 0 : shown == menu ? behindWidth : -behindWidth);
	}
}
