package com.umeng.socialize.media;

/** Stand-in for the share SDK (not served by any registry): an image and text to share. */
public class ShareContent {
	private UMImage image;
	private String shareContent;

	public ShareContent(UMImage image) {
		this.image = image;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}
}
