/*
 * Holds a user's target for one prayer: a duration type and two ints, jammat and alone. Only the
 * id has a setter, so the other values change only through the protected fields.
 */
package com.dravirel.prayerbuddy.model;

public class UserPrayerTarget {
	protected int id;
	protected int userId;

	protected int prayerId;
	protected int duration_type;
	protected int jammat;
	protected int alone;

	public UserPrayerTarget() {

	}

	public UserPrayerTarget(int id, int userId, int prayerId,
			int duration_type, int jammat, int alone) {
		this.id = id;
		this.userId = userId;
		this.prayerId = prayerId;
		this.duration_type = duration_type;
		this.jammat = jammat;
		this.alone = alone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int GetPrayerId() {
		return prayerId;
	}

	public int GetJammat() {
		return jammat;
	}

	public int GetAlone() {
		return alone;
	}
	
	public int GetDurationType() {
		return duration_type;
	}
}
