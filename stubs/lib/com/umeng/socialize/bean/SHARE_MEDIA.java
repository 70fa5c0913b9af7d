package com.umeng.socialize.bean;

/** Stand-in for the share SDK (not served by any registry): share platforms. */
public enum SHARE_MEDIA {
	RENREN, DOUBAN
}
