/*
 * Holds an episode's number and title; EpisodeAdapter shows both in each list row.
 */
package com.obsazo.nymfz.model;

public class Episode {

	private String title;

	private int number;

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

}
