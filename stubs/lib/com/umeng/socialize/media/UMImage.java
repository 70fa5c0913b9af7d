package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for the share SDK (not served by any registry): an image to share. */
public class UMImage {
	private int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
