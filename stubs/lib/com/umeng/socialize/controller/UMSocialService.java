package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.ShareContent;
import com.umeng.socialize.sso.UMWXHandler;

/**
 * Stand-in for the share SDK's service (not served by any registry). It keeps the share text and
 * hands it to Android's own share chooser; the platform settings are kept and not used.
 */
public class UMSocialService {
	private String shareContent;
	private Config config = new Config();

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(ShareContent media) {
	}

	public Config getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent);
		activity.startActivity(Intent.createChooser(send, null));
	}

	public static class Config {
		public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
			return new UMWXHandler();
		}

		public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
			return new UMWXHandler();
		}

		public void removePlatform(SHARE_MEDIA... platforms) {
		}
	}
}
