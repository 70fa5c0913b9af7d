/*
 * Reply carrying a single string code that has only a getter.
 */
package com.prirera.li_fox.bean;

/**
 * 收藏状态：code "0" 已收藏
 */
public class Tags {
	private String code;

	public String getCode() {
		return code;
	}
}
