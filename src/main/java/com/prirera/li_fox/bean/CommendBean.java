/*
 * Holds one comment record: the commenter's image, name, creation date and text, all strings. It
 * has getters only, so values come from reflective parsing.
 */
package com.prirera.li_fox.bean;

public class CommendBean {
	private String userImg;
	private String commentUserName;
	private String createDate;
	private String text;

	public String getUserImg() {
		return userImg;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getText() {
		return text;
	}
}
