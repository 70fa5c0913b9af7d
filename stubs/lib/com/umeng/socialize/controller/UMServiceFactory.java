package com.umeng.socialize.controller;

/** Stand-in for the share SDK (not served by any registry): hands out the share service. */
public class UMServiceFactory {
	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return new UMSocialService();
	}
}
