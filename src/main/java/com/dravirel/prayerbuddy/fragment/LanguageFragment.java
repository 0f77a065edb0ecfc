/*
 * Lets the user choose an app language from a list and applies it by restarting the app. When the
 * view is created, one entry is built for each code in LocaleManager.LOCALES. An entry is marked
 * selected when its code equals the locale stored in Preferences, and the list is handed to
 * LanguageAdapter. Tapping the save button stores the first selected entry and turns it into a
 * java.util.Locale. That locale is applied to the JVM default and to the activity's resources, and
 * then an alarm relaunches the current activity just after it finishes.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.LanguageAdapter;
import com.dravirel.prayerbuddy.model.LanguageModel;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;
import islam.pb.adhanalarm.util.LocaleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.MissingResourceException;

public class LanguageFragment extends Fragment {

    /**
     * Starts null, and getInstance returns whatever it holds at the time.
     */
    private static LanguageFragment instance = null;
    private View view;
    private TextView savebutton;
    /**
     * Holds one LanguageModel per LOCALES code, in the same order, with the loop index as its
     * first argument. The same list object goes to the adapter and is scanned by the save click.
     */
    ArrayList<LanguageModel> languageList;
    private ListView listView;
    private LanguageAdapter mAdapter;
    /**
     * Static, so every instance of this fragment shares it, and each onCreateView replaces it.
     */
    private static LocaleManager sLocaleManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, container, false);
        Utility.SetScreenForGoogleAnalytics(getActivity(), "Settings Screen");
        sLocaleManager = LocaleManager.getInstance(getActivity(), false);
        languageList = new ArrayList<LanguageModel>();

        Log.i("tag6","-->"+sLocaleManager.getLocale(getActivity()).toString());

        // Each code is compared with the stored locale. If none matches, no entry starts selected.
        for (int i = 0; i < LocaleManager.LOCALES.length; i++) {
            if (Preferences.getInstance(getActivity()).getLocale().equals(LocaleManager.LOCALES[i])) {
                languageList.add(new LanguageModel(i, LocaleManager.LOCALES[i], true));

            } else {
                languageList.add(new LanguageModel(i, LocaleManager.LOCALES[i], false));

            }
        }
        /// Capture Button click ///
        savebutton = (TextView) view.findViewById(R.id.savebutton);
        // Starts invisible, and a view that is not visible gets no taps, so the handler below runs
        // only after other code shows the button.
        savebutton.setVisibility(View.INVISIBLE);
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LanguageModel language = null;
                // Takes the first selected entry and stops. If nothing is selected, language stays
                // null and the tap does nothing.
                for (int i = 0; i < languageList.size(); i++) {
                    if (languageList.get(i).isSelected()) {
                        language = languageList.get(i);
                        break;
                    }
                }

                if (language != null) {
                    Preferences preferences = Preferences.getInstance(getActivity());
                    // The choice is written first and then read back, so the locale below is built
                    // from what Preferences holds after the write.
                    preferences.setLocale(language.getLanguage());
                    final String localeCode = preferences.getLocale();
                    final java.util.Locale defaultLocale = java.util.Locale.getDefault();
                    // When the stored code equals LOCALES[0], the language key is the device's own
                    // language rather than the stored code.
                    final String languageKey = LocaleManager.LOCALES[0].equals(localeCode)
                            ? android.content.res.Resources.getSystem().getConfiguration().locale.getLanguage()
                            : localeCode;
                    java.util.Locale locale;
                    try {
                        // Keeps the device's country and swaps in the new language. For example,
                        // key "fr" with a default country of GB gives getISO3Country "GBR", so the
                        // locale becomes ("fr", "GBR"). getISO3Country throws
                        // MissingResourceException when no three-letter code exists, and then the
                        // catch builds a language-only locale.
                        locale = new java.util.Locale(languageKey, defaultLocale.getISO3Country()
                                .toUpperCase(defaultLocale));
                    } catch (MissingResourceException e) {
                        locale = new java.util.Locale(languageKey);
                    }
                    // Both the JVM default and the resource configuration are changed, so
                    // formatters and resource lookups follow the new language.
                    java.util.Locale.setDefault(locale);
                    final Configuration config = new Configuration();
                    config.locale = locale;
                    getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
                    AlarmManager am = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
                    // Sets a wake-up alarm about 300 ms from now that starts the activity's
                    // current intent again, and then the activity finishes. The relaunched screen
                    // loads its resources under the new locale. FLAG_CANCEL_CURRENT drops any
                    // matching pending intent with request code 0 before this one is created.
                    am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + 300, PendingIntent.getActivity(getActivity(), 0, getActivity().getIntent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT));
                    getActivity().finish();

                }
            }
        });

        listView = (ListView) view.findViewById(R.id.language_list);
        Resources res = getResources();
        // The adapter gets the shared list, the resources and the root view.
        mAdapter = new LanguageAdapter(getActivity(), languageList, res, view);
        listView.setAdapter(mAdapter);

        return view;
    }

    public static LanguageFragment getInstance() {
        return instance;
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
