/*
 * Holds one page of article results: the article list, the next page number and total counts, all
 * counts kept as strings. The constructor sets only the list and the next page number, so
 * totalCount and totalPage stay null until their setters run.
 */
package com.prirera.li_fox.bean;

import java.util.List;

public class ArticleJsonData {
	private List<Article> contents;
	private String nextPageNo;
	private String totalCount;
	private String totalPage;

	public ArticleJsonData(List<Article> contents, String nextPageNo) {
		super();
		this.contents = contents;
		this.nextPageNo = nextPageNo;
	}
	
	public List<Article> getContents() {
		return contents;
	}

	public void setContents(List<Article> contents) {
		this.contents = contents;
	}

	public String getNextPageNo() {
		return nextPageNo;
	}
	public void setNextPageNo(String nextPageNo) {
		this.nextPageNo = nextPageNo;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

}
