/*
 * Parsed login or register reply with a code, a message and a nested User; signUp reads the new id
 * through getUser().getUserId().
 */
package com.prirera.li_fox.bean;

public class LoginAndRegestBean {
	private String code;
	private String msg;
	private User user;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public User getUser() {
		return user;
	}
}
