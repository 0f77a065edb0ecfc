/*
 * Holds a mosque's name and position, with both coordinates kept as strings; the constructor takes
 * longitude second and latitude third.
 */
package com.dravirel.prayerbuddy.model;

public class NearByMosque {
	protected String name;
	protected String logitute;
	protected String latitude;

	public NearByMosque() {
	}

	public NearByMosque(String name, String logitute, String lati) {
		this.name = name;
		this.logitute = logitute;
		this.latitude = lati;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return logitute;
	}

	public String getName() {
		return name;
	}
}
