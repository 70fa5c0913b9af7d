package com.umeng.socialize.media;

/** Stand-in for the share SDK (not served by any registry): content for WeChat Moments. */
public class CircleShareContent extends ShareContent {
	public CircleShareContent(UMImage image) {
		super(image);
	}
}
