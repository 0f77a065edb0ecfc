/*
 * Holds one user's alert setting for a prayer. Alert type, tone and alarm value can be changed
 * after construction through the Set methods, while the ids stay as constructed.
 */
package com.dravirel.prayerbuddy.model;

public class UserPrayerAlert {
	protected int id;
	protected int userId;
	protected String date;

	protected int prayerId;
	protected int alertType;
	protected int toneId;
	protected int set_alarm;

	public UserPrayerAlert() {

	}

	public UserPrayerAlert(int id, int userId, int prayerId, int alertType,
			int tone_id, int set_alarm) {
		this.id = id;
		this.userId = userId;
		this.prayerId = prayerId;
		this.alertType = alertType;
		this.toneId = tone_id;
		this.set_alarm = set_alarm;
	}

	public int GetPrayerId() {
		return prayerId;
	}

	public int GetToneId() {
		return toneId;
	}

	public int GetAlertType() {
		return alertType;
	}

	/**
	 * Returns the raw int from the constructor or from SetAlarm; no range is enforced on it.
	 */
	public int GetAlarm() {
		return set_alarm;
	}

	public void SetAlarm(int alarm) {
		set_alarm = alarm;
	}

	public void SetAlertType(int alertType) {
		this.alertType = alertType;
	}

	public void SetToneId(int toneId) {
		this.toneId = toneId;
	}

}
