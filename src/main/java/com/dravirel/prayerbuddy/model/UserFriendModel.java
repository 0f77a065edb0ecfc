package com.dravirel.prayerbuddy.model;

/**
 * The friend whose Quran reading is shown.
 */
public class UserFriendModel {
	protected String firstName;
	protected String lastName;

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
