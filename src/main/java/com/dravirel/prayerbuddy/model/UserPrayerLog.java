/*
 * Holds one prayer log entry along with the logging user's name and email. It also carries two
 * mutable flags: whether the entry has been congratulated, and whether a push should be sent for
 * it.
 */
package com.dravirel.prayerbuddy.model;

public class UserPrayerLog {
	protected int id;
	protected int userId;
	protected String date;

	protected int prayerId;
	/**
	 * Package-private and false on construction, because the constructor does not take it. It
	 * changes only through setToSendPush or same-package code.
	 */
	boolean flag = false;
	protected int prayerType;
	protected String fname;
	protected String lname;
	protected String email;
	protected boolean isCongratulate = false;

	public UserPrayerLog(int id, int userId, int prayerId, int prayerType,
			String date, String fname, String lname, String email,
			boolean isCongratulate) {
		this.id = id;
		this.userId = userId;
		this.prayerId = prayerId;
		this.prayerType = prayerType;
		this.date = date;
		this.fname = fname;
		this.lname = lname;
		this.email = email;
		this.isCongratulate = isCongratulate;
	}

	public boolean isCongratulate() {
		return isCongratulate;
	}

	public void setCongratulate(boolean isCongratulate) {
		this.isCongratulate = isCongratulate;
	}

	public int GetPrayerId() {
		return prayerId;
	}

	/**
	 * Reads the same flag that setToSendPush writes, under a different name.
	 */
	public boolean isToSendRequest() {
		return flag;
	}

	public void setToSendPush(boolean flag) {
		this.flag = flag;
	}

	public int GetPrayerType() {
		return prayerType;
	}

	public String getFirstName() {
		return fname;
	}

	public String getLastName() {
		return lname;
	}

	public String getEmail() {
		return email;
	}
}
