package com.obsazo.nymfz.model;

/**
 * Plain bean; strings stay null and count stays 0 until their setters run.
 */
public class Category {
	private String type;

	private String title;

	private int count;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
