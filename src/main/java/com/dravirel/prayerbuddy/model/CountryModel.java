/*
 * Holds a country record with its cities. The full constructor keeps the caller's list itself
 * rather than a copy, and getCityList hands back that same list. The no-argument constructor
 * leaves an empty list instead of null.
 */
package com.dravirel.prayerbuddy.model;

import java.util.ArrayList;

public class CountryModel {

	protected int id;
	protected int status;
	protected String title;
	protected String cordinates;
	protected ArrayList<CityModel> cities = new ArrayList<CityModel>();

	public CountryModel() {
	}

	public CountryModel(int id, int status, String title, String cordinates,
			ArrayList<CityModel> cities) {
		this.id = id;
		this.status = status;
		this.title = title;
		this.cordinates = cordinates;
		this.cities = cities;
	}

	public String getTitle() {
		return title;
	}
	
	public ArrayList<CityModel> getCityList(){
		return cities;		
	}

}
