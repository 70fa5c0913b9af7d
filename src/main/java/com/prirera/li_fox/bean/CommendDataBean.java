/*
 * Holds one page of CommendBean comments with the next page number as a string, set at
 * construction and replaceable through setters.
 */
package com.prirera.li_fox.bean;

import java.util.List;

public class CommendDataBean {
	private List<CommendBean> comments;
	private String nextPageNo;

	public CommendDataBean(List<CommendBean> comments, String nextPageNo) {
		super();
		this.comments = comments;
		this.nextPageNo = nextPageNo;
	}
	
	public List<CommendBean> getComments() {
		return comments;
	}
	public void setComments(List<CommendBean> comments) {
		this.comments = comments;
	}
	public String getNextPageNo() {
		return nextPageNo;
	}
	public void setNextPageNo(String nextPageNo) {
		this.nextPageNo = nextPageNo;
	}

	
}
