package islam.pb.adhanalarm;

import com.dravirel.prayerbuddy.R;

public class CONSTANT {
	/**
	 * Names of the time indexes 0 Fajr to 5 Isha, and 6 the next day's Fajr.
	 */
	public static final int[] TIME_NAMES = new int[] { R.string.fajr, R.string.sunrise, R.string.dhuhr,
			R.string.asr, R.string.maghrib, R.string.ishaa, R.string.next_fajr };
}
