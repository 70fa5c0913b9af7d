package com.umeng.socialize.controller;

/** Stand-in for the share SDK (not served by any registry): the kind of service asked for. */
public enum RequestType {
	SOCIAL
}
