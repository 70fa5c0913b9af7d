package com.umeng.socialize.sso;

/** Stand-in for the share SDK (not served by any registry): a WeChat platform's settings. */
public class UMWXHandler {
	private String circleTitle;
	private int icon;

	public void setCircleTitle(String title) {
		circleTitle = title;
	}

	public void setIcon(int resId) {
		icon = resId;
	}
}
