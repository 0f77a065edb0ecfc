package islam.pb.adhanalarm;

import android.content.Context;

import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.joda.time.LocalTime;

/**
 * Today's times for the stored location in the session time zone, Sunset left out, so the
 * indexes are 0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha.
 */
public class Schedule {
	private final ArrayList<LocalTime> times = new ArrayList<LocalTime>();
	private final LocalTime now;

	private Schedule(Context context) {
		TimeZone zone = TimeZone.getTimeZone(new SessionManager(context).getTimeZone("time_zone"));
		Calendar today = Calendar.getInstance(zone);
		double[] location = Preferences.getInstance(context).getLocation();
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(prayers.Time24);
		prayers.setCalcMethod(prayers.MWL);
		prayers.setAsrJuristic(prayers.Shafii);
		prayers.setAdjustHighLats(prayers.AngleBased);
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(today, location[0], location[1],
				zone.getOffset(today.getTimeInMillis()) / 3600000.0);
		for (int i = 0; i < prayerTimes.size(); i++) {
			if (i != 4)
				times.add(new LocalTime(prayerTimes.get(i)));
		}
		now = new LocalTime(today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE), today.get(Calendar.SECOND));
	}

	public static Schedule today(Context context) {
		return new Schedule(context);
	}

	/**
	 * The first time still to come today, or 6 (the next day's Fajr) when all have passed.
	 */
	public int nextTimeIndex() {
		for (int i = 0; i < times.size(); i++) {
			if (now.isBefore(times.get(i)))
				return i;
		}
		return 6;
	}
}
