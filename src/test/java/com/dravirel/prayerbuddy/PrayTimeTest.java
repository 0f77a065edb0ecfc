/*
 * Checks PrayTime's results as plain unit tests without Robolectric. times configures a calculator
 * with the MWL method, Shafii Asr, angle-based high-latitude adjustment and zero tuning, and
 * returns seven formatted times for a date and place. minutes turns a 24-hour "hh:mm" string into
 * minutes after midnight. Indexes used: 0 Fajr, 1 sunrise, 2 Dhuhr, 3 Asr, 4 sunset, 5 Maghrib, 6
 * Isha.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravirel.prayerbuddy.util.PrayTime;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PrayTimeTest {
    static ArrayList<String> times(int format, int year, int month, int day, double lat, double lng, double zone) {
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(format == 24 ? prayers.Time24 : prayers.Time12);
        prayers.setCalcMethod(prayers.MWL);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        prayers.tune(new int[] { 0, 0, 0, 0, 0, 0, 0 });
        // GregorianCalendar months start at 0, so the 1-based month is lowered by one; zone is in
        // hours from UTC.
        return prayers.getPrayerTimes(new GregorianCalendar(year, month - 1, day), lat, lng, zone);
    }

    static int minutes(String hhmm) {
        String[] part = hhmm.split(":");
        // "04:43" gives 4*60+43 = 283; a 12-hour string such as "5:12 am" fails in parseInt.
        return Integer.parseInt(part[0]) * 60 + Integer.parseInt(part[1]);
    }

    @Test
    public void dhuhrIsAtSolarNoonWithSunriseAndSunsetAroundIt() {
        // Greenwich on 2024-06-21: the equation of time is about -1.7 minutes, so noon is at 12:02 UTC
        ArrayList<String> t = times(24, 2024, 6, 21, 51.4779, 0, 0);
        assertEquals(7, t.size());
        // 722 minutes is 12:02, with one minute allowed either way.
        assertTrue(Math.abs(minutes(t.get(2)) - 722) <= 1);
        // Sunrise and sunset must sit within two minutes of symmetric around Dhuhr.
        assertTrue(Math.abs((minutes(t.get(1)) + minutes(t.get(4))) / 2 - minutes(t.get(2))) <= 2);
        // sunrise 04:43 and sunset 21:21 British summer time
        assertTrue(Math.abs(minutes(t.get(1)) - (4 * 60 + 43 - 60)) <= 3);
        assertTrue(minutes(t.get(0)) < minutes(t.get(1)) && minutes(t.get(6)) > minutes(t.get(5)));
        assertTrue(minutes(t.get(2)) < minutes(t.get(3)) && minutes(t.get(3)) < minutes(t.get(4)));
        // Here Maghrib must equal sunset exactly.
        assertEquals(t.get(4), t.get(5));
    }

    @Test
    public void timesAreFormattedAndShiftedByTheZone() {
        // Mecca: Fajr falls in the early morning, so the 24-hour form is zero-padded
        ArrayList<String> mecca = times(24, 2024, 1, 15, 21.4225, 39.8262, 3);
        assertTrue(mecca.get(0), mecca.get(0).matches("0\\d:\\d\\d"));
        // Lowering the zone by one hour must move Dhuhr exactly 60 minutes earlier.
        assertEquals(minutes(mecca.get(2)) - 60, minutes(times(24, 2024, 1, 15, 21.4225, 39.8262, 2).get(2)));
        ArrayList<String> twelve = times(12, 2024, 1, 15, 21.4225, 39.8262, 3);
        assertTrue(twelve.get(0), twelve.get(0).matches("[1-9]:\\d\\d am"));
        assertTrue(twelve.get(5), twelve.get(5).matches("[1-9]:\\d\\d pm"));
    }

    @Test
    public void highLatitudeFajrAndIshaFollowTheAngleBasedRule() {
        // Oslo in June: the sun never goes 18 degrees below the horizon
        ArrayList<String> t = times(24, 2024, 6, 21, 59.91, 10.75, 2);
        // Night runs from sunset to the next sunrise, e.g. sunset 1364 and sunrise 234 give
        // 234+1440-1364 = 310 minutes.
        int night = minutes(t.get(1)) + 24 * 60 - minutes(t.get(4));
        // Under the angle-based rule Fajr precedes sunrise by night*18/60, e.g. 310*18/60 = 93
        // minutes with integer division.
        assertTrue(Math.abs(minutes(t.get(1)) - minutes(t.get(0)) - night * 18 / 60) <= 1);
        // Isha follows sunset by night*17/60, e.g. 87 minutes; adding 1440 before the modulo keeps
        // an Isha after midnight positive.
        assertTrue(Math.abs((minutes(t.get(6)) - minutes(t.get(4)) + 24 * 60) % (24 * 60) - night * 17 / 60) <= 1);
    }
}
