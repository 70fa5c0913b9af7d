/*
 * Reply holding an int code and a list of PreReadBean under the key tags.
 */
package com.prirera.li_fox.bean;

import java.util.List;

public class PreReadDataBean {
	private int code;
	private List<PreReadBean> tags;

	public int getCode() {
		return code;
	}

	public List<PreReadBean> getTags() {
		return tags;
	}
}
