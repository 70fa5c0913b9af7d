package com.umeng.socialize.media;

/** Stand-in for the share SDK (not served by any registry): content for WeChat friends. */
public class WeiXinShareContent extends ShareContent {
	public WeiXinShareContent(UMImage image) {
		super(image);
	}
}
