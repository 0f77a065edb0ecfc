/*
 * Holds one zikr entry for a user: a title, a target count, the count achieved so far, scheduling
 * data (day names, day count, duration type, time, end date) and timestamps. The fields are
 * package-private and there are no setters, so values come from the fourteen-argument constructor
 * or from same-package code.
 */
package com.dravirel.prayerbuddy.model;

public class UserZikr {

	int id;
	int userId;
	/**
	 * prayerId is a String here, unlike the int prayer ids in the other models.
	 */
	String prayerId;
	String title;
	int total_count;
	int achieved_count;
	String name_of_days;
	int no_of_days;
	int duration_type;
	String time;
	String date_ended;
	String created_at;
	String updated_at;
	String unique_id;
	/**
	 * alone is not a constructor argument, so it stays 0 and getAlone returns 0 unless
	 * same-package code assigns it.
	 */
	int alone;

	public UserZikr() {

	}

	public UserZikr(int zikrId, int uid, String prayerid, String zTitle,
			int zCount, int achievedCount, String zNames, int noOfDays,
			int durType, String zTime, String dayEnd, String createdAt,
			String updatedAt, String uniqueId) {

		this.id = zikrId;
		this.userId = uid;
		this.prayerId = prayerid;
		this.title = zTitle;
		this.total_count = zCount;
		this.achieved_count = achievedCount;
		this.name_of_days = zNames;
		this.no_of_days = noOfDays;
		this.duration_type = durType;
		this.time = zTime;
		this.date_ended = dayEnd;
		this.created_at = createdAt;
		this.updated_at = updatedAt;
		this.unique_id = uniqueId;
	}

	public int getAlone() {
		return alone;
	}

	public int getDurationType() {
		return duration_type;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getPrayerId() {
		return prayerId;
	}

	public int getCount() {
		return total_count;
	}

	/**
	 * Unlike the other accessors, this one has no get prefix; it returns the id passed in as
	 * zikrId.
	 */
	public int zikrId() {
		return id;
	}

	public int getAchievedCount() {
		return achieved_count;
	}

	public String getNamesDays() {
		return name_of_days;
	}

	public int getNoDays() {
		return no_of_days;
	}

	public String getEndDate() {
		return date_ended;
	}
}
