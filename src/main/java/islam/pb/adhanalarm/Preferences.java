package islam.pb.adhanalarm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The adhan settings: the location prayer times are computed for, the language, and per time
 * slot (0 Fajr, 1 Sunrise, 2 Dhuhr, 3 Asr, 4 Maghrib, 5 Isha) the tone, whether the alarm is on
 * and whether it rings or vibrates.
 */
public class Preferences {
	private static final String PREF_NAME = "islam.pb.adhanalarm";
	// Mecca until the user picks a location
	private static final float DEFAULT_LATITUDE = 21.4225f;
	private static final float DEFAULT_LONGITUDE = 39.8262f;

	private static Preferences instance;
	private final Context app;
	private final SharedPreferences pref;

	private Preferences(Context app) {
		this.app = app;
		pref = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized Preferences getInstance(Context context) {
		if (instance == null || instance.app != context.getApplicationContext())
			instance = new Preferences(context.getApplicationContext());
		return instance;
	}

	/**
	 * [0] latitude, [1] longitude.
	 */
	public double[] getLocation() {
		return new double[] { pref.getFloat("latitude", DEFAULT_LATITUDE), pref.getFloat("longitude", DEFAULT_LONGITUDE) };
	}

	public void setLocation(double latitude, double longitude) {
		pref.edit().putFloat("latitude", (float) latitude).putFloat("longitude", (float) longitude).commit();
	}

	public net.sourceforge.jitl.astro.Location getJitlLocation() {
		double[] location = getLocation();
		return new net.sourceforge.jitl.astro.Location(location[0], location[1]);
	}

	public String getLocale() {
		return pref.getString("locale", "");
	}

	public void setLocale(String locale) {
		pref.edit().putString("locale", locale).commit();
	}

	/**
	 * The tone 1 to 5; the unset default is 0 for slot 1 and 1 for every other slot.
	 */
	public int getNotificationMethod(short index) {
		return pref.getInt("notification_method_" + index, index == 1 ? 0 : 1);
	}

	public void setNotificationMethod(short index, int method) {
		pref.edit().putInt("notification_method_" + index, method).commit();
	}

	/**
	 * 1 when the alarm is on, 0 when off; the unset default is off for slot 1 and on for the others.
	 */
	public int getNotificationState(short index) {
		return pref.getInt("notification_state_" + index, index == 1 ? 0 : 1);
	}

	public void setNotificationState(short index, int state) {
		pref.edit().putInt("notification_state_" + index, state).commit();
	}

	/**
	 * 1 vibrates, 2 rings; the unset default rings.
	 */
	public int getAlertMode(short index) {
		return pref.getInt("alert_mode_" + index, 2);
	}

	public void setAlertMode(short index, int mode) {
		pref.edit().putInt("alert_mode_" + index, mode).commit();
	}
}
