/*
 * Holds a range between two surahs, as ids and names, plus two type values, an action type, a
 * duration, a day count and a friend model. The only constructor fills those eleven fields, and
 * the getters read them back.
 */
package com.dravirel.prayerbuddy.model;

public class QuranSurah {

	protected String title;
	protected int ayat;
	protected int id;
	protected int action_type;
	protected int from_surah_id;
	protected int to_surah_id;
	protected int from_surah_type;
	protected int to_surah_type;
	protected int duration_type;
	protected int noOfdays;
	protected String to_surah;
	protected String from_surah;
	protected UserFriendModel ufm;
	protected int user_id;
	protected int ach_ayat;
	protected String created_at;
	protected String updated_at;
	protected int recite_flage;
	

	/**
	 * Argument order matters: 'to' is the target surah id, 'duration' is stored in duration_type,
	 * and toSurah comes before fromSurah, the reverse of the id pair.
	 */
	public QuranSurah(int id, int action_type, int from_surahid, int to,
			int from_surah_type, int to_surah_type, int duration, int noOfdays,
			String toSurah, String fromSurah, UserFriendModel ufm) {

		this.id = id;
		this.action_type = action_type;
		this.from_surah_id = from_surahid;
		this.to_surah_id = to;
		this.from_surah_type = from_surah_type;
		this.to_surah_type = to_surah_type;
		this.duration_type = duration;
		this.noOfdays = noOfdays;
		this.to_surah = toSurah;
		this.from_surah = fromSurah;
		this.ufm = ufm;
	}


	public int getActionType() {
		return action_type;
	}

	public int getFromSurahId() {
		return from_surah_id;
	}

	public int getToSurahId() {
		return to_surah_id;
	}

	/**
	 * Despite its name, returns from_surah_type, the fifth constructor argument.
	 */
	public int getFromSurahAyat() {
		return from_surah_type;
	}

	/**
	 * Returns to_surah_type, the sixth constructor argument.
	 */
	public int getToSurahAyat() {
		return to_surah_type;
	}

	public int getDuration() {
		return duration_type;
	}

	public int getNoOfDays() {
		return noOfdays;
	}

	public UserFriendModel getFriend() {
		return ufm;
	}

	public String getToSurah() {
		return to_surah;
	}
}
