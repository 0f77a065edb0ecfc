package islam.pb.adhanalarm.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import islam.pb.adhanalarm.Preferences;

import java.util.Locale;

/**
 * The languages the app can be shown in. LOCALES[0] stands for the device's own language.
 */
public class LocaleManager {
	public static String[] LOCALES = new String[] { "default", "en", "ar" };

	private static LocaleManager instance;

	/**
	 * With apply true, the stored language is applied to the app's resources first.
	 */
	public static LocaleManager getInstance(Context context, boolean apply) {
		if (instance == null)
			instance = new LocaleManager();
		if (apply)
			instance.apply(context);
		return instance;
	}

	public Locale getLocale(Context context) {
		return context.getResources().getConfiguration().locale;
	}

	private void apply(Context context) {
		String code = Preferences.getInstance(context).getLocale();
		if (code.isEmpty() || LOCALES[0].equals(code))
			return;
		Locale locale = new Locale(code);
		Locale.setDefault(locale);
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.locale = locale;
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
