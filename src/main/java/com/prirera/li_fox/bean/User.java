package com.prirera.li_fox.bean;

/**
 * Login account: the constructor sets username, password and userId. avatarUrl has no setter and
 * the constructor leaves it alone, so it is null unless filled reflectively.
 */
public class User {
	private String username;
	private String password;
	private String userId;
	private String avatarUrl;

	public User(String username, String password, String userId) {
		this.username = username;
		this.password = password;
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getUserId() {
		return userId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}
}
