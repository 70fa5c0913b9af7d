/*
 * Holds one article record whose fields, price and number included, are all strings. With no
 * setters or constructor, the fields stay null unless filled reflectively, as Gson does when
 * parsing JSON.
 */
package com.prirera.li_fox.bean;

public class Article {
	private String id;
	private String title;
	private String titleImage;
	private String description;
	private String channelId;
	private String price;
	private String unit;
	private String number;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleImage() {
		return titleImage;
	}

	public String getDescription() {
		return description;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getPrice() {
		return price;
	}

	public String getUnit() {
		return unit;
	}

	public String getNumber() {
		return number;
	}
}
