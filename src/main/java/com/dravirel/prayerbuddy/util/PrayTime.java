package com.dravirel.prayerbuddy.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Prayer times from the sun's position: the declination and the equation of time for the date,
 * each time found as the moment the sun reaches its angle below the horizon (or, for Asr, the
 * shadow length). Only the settings the app uses are offered.
 */
public class PrayTime {

	/**
	 * The seven times in day order, as getPrayerTimes returns them.
	 */
	public enum PRAYER {
		Fajr, Sunrise, Zuhur, Asr, Sunset, Maghrib, Isha
	}

	// Time formats
	public int Time24 = 0; // zero-padded 24-hour clock, "05:07"
	public int Time12 = 1; // 12-hour clock with suffix, "5:07 pm"

	// Calculation method: Muslim World League, Fajr at 18 degrees and Isha at 17
	public int MWL = 3;

	// Juristic method for Asr: Shafii, shadow length equal to the object
	public int Shafii = 0;

	// Higher latitude rule: night portion proportional to the angle
	public int AngleBased = 3;

	private static final double FAJR_ANGLE = 18;
	private static final double ISHA_ANGLE = 17;
	private static final double RISE_SET_ANGLE = 0.833;

	private int timeFormat = Time24;
	private int asrFactor = 1;
	private int adjustHighLats = AngleBased;
	private int[] offsets = new int[7];

	private double latitude;
	private double longitude;
	private double julianDate;

	public void setTimeFormat(int timeFormat) {
		this.timeFormat = timeFormat;
	}

	public void setCalcMethod(int method) {
		// MWL is the only method offered.
	}

	public void setAsrJuristic(int method) {
		asrFactor = method == Shafii ? 1 : 2;
	}

	public void setAdjustHighLats(int method) {
		adjustHighLats = method;
	}

	/**
	 * Minutes added to each of the seven times, in day order.
	 */
	public void tune(int[] offsets) {
		this.offsets = Arrays.copyOf(offsets, 7);
	}

	public ArrayList<PRAYER> getTimeNames() {
		return new ArrayList<PRAYER>(Arrays.asList(PRAYER.values()));
	}

	/**
	 * The seven times for the calendar's date at the place, in the zone timeZone hours east of
	 * Greenwich.
	 */
	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double timeZone) {
		this.latitude = latitude;
		this.longitude = longitude;
		julianDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
				date.get(Calendar.DAY_OF_MONTH)) - longitude / (15 * 24.0);

		double[] times = computeTimes(new double[] { 5, 6, 12, 13, 18, 18, 18 });
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < times.length; i++) {
			double time = times[i] + timeZone - longitude / 15 + offsets[i] / 60.0;
			result.add(format(time));
		}
		return result;
	}

	private double[] computeTimes(double[] hours) {
		double[] t = new double[hours.length];
		for (int i = 0; i < t.length; i++)
			t[i] = hours[i] / 24;
		double[] times = new double[7];
		times[0] = sunAngleTime(FAJR_ANGLE, t[0], true);
		times[1] = sunAngleTime(RISE_SET_ANGLE, t[1], true);
		times[2] = midDay(t[2]);
		times[3] = asrTime(asrFactor, t[3]);
		times[4] = sunAngleTime(RISE_SET_ANGLE, t[4], false);
		times[5] = times[4];
		times[6] = sunAngleTime(ISHA_ANGLE, t[6], false);
		if (adjustHighLats == AngleBased) {
			double night = fixHour(times[1] - times[4]);
			double fajrPortion = FAJR_ANGLE / 60 * night;
			if (Double.isNaN(times[0]) || fixHour(times[1] - times[0]) > fajrPortion)
				times[0] = times[1] - fajrPortion;
			double ishaPortion = ISHA_ANGLE / 60 * night;
			if (Double.isNaN(times[6]) || fixHour(times[6] - times[4]) > ishaPortion)
				times[6] = times[4] + ishaPortion;
		}
		return times;
	}

	/** The hour at which the sun is angle degrees below the horizon, before noon when ccw. */
	private double sunAngleTime(double angle, double dayPortion, boolean ccw) {
		double decl = sunPosition(julianDate + dayPortion)[0];
		double noon = midDay(dayPortion);
		double t = Math.toDegrees(Math.acos((-Math.sin(Math.toRadians(angle))
				- Math.sin(Math.toRadians(decl)) * Math.sin(Math.toRadians(latitude)))
				/ (Math.cos(Math.toRadians(decl)) * Math.cos(Math.toRadians(latitude))))) / 15;
		return noon + (ccw ? -t : t);
	}

	/** The hour when an object's shadow is factor times its length plus the noon shadow. */
	private double asrTime(int factor, double dayPortion) {
		double decl = sunPosition(julianDate + dayPortion)[0];
		double angle = -Math.toDegrees(Math.atan(1 / (factor
				+ Math.tan(Math.toRadians(Math.abs(latitude - decl))))));
		return sunAngleTime(angle, dayPortion, false);
	}

	private double midDay(double dayPortion) {
		double equationOfTime = sunPosition(julianDate + dayPortion)[1];
		return fixHour(12 - equationOfTime);
	}

	/** The sun's declination in degrees and the equation of time in hours. */
	private static double[] sunPosition(double jd) {
		double d = jd - 2451545.0;
		double g = fixAngle(357.529 + 0.98560028 * d);
		double q = fixAngle(280.459 + 0.98564736 * d);
		double l = fixAngle(q + 1.915 * Math.sin(Math.toRadians(g)) + 0.020 * Math.sin(Math.toRadians(2 * g)));
		double e = 23.439 - 0.00000036 * d;
		double decl = Math.toDegrees(Math.asin(Math.sin(Math.toRadians(e)) * Math.sin(Math.toRadians(l))));
		double ra = fixHour(Math.toDegrees(Math.atan2(Math.cos(Math.toRadians(e)) * Math.sin(Math.toRadians(l)),
				Math.cos(Math.toRadians(l)))) / 15);
		return new double[] { decl, q / 15 - ra };
	}

	private static double julianDate(int year, int month, int day) {
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	private String format(double time) {
		if (Double.isNaN(time))
			return "-----";
		time = fixHour(time + 0.5 / 60); // round to the nearest minute
		int hours = (int) Math.floor(time);
		int minutes = (int) Math.floor((time - hours) * 60);
		if (timeFormat == Time12)
			return ((hours + 11) % 12 + 1) + ":" + twoDigits(minutes) + (hours < 12 ? " am" : " pm");
		return twoDigits(hours) + ":" + twoDigits(minutes);
	}

	private static String twoDigits(int n) {
		return n < 10 ? "0" + n : "" + n;
	}

	private static double fixAngle(double a) {
		a = a - 360 * Math.floor(a / 360.0);
		return a < 0 ? a + 360 : a;
	}

	private static double fixHour(double h) {
		h = h - 24 * Math.floor(h / 24.0);
		return h < 0 ? h + 24 : h;
	}
}
