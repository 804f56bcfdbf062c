package com.obsazo.nymfz.model;

/**
 * Plain bean; strings stay null and number stays 0 until their setters run.
 */
public class Category {
	private String story;

	private String title;

	private int number;

	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getStory() {
		return story;
	}

	public void setStory(String story) {
		this.story = story;
	}

	public int getNumber() {
		return number;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
