/*
 * Plain value holder for a city: the full constructor sets all five fields at once, and only the
 * title and id can be read back.
 */
package com.dravirel.prayerbuddy.model;

public class CityModel {
	protected int id;
	protected int parent;
	protected int status;
	protected String title;
	protected String cordinates;

	public CityModel() {
	}

	public CityModel(int id, int parent, int status, String title,
			String cordinates) {
		this.id = id;
		this.parent = parent;
		this.status = status;
		this.title = title;
		this.cordinates = cordinates;
	}

	public String getTitle() {
		return title;
	}
	
	public int getCityId() {
		return id;
	}
}
