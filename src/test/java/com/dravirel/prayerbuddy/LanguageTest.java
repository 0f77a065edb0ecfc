/*
 * Tests switching the app language and the restart that follows. choose reaches the language list
 * through menu action 9, clicks a row and saves, then requires the activity to be finishing and
 * builds a new HomeActivity from the intent of the next scheduled alarm. The locale is reset to US
 * after each test.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class LanguageTest extends AppTest {
    @After
    public void englishAgain() {
        // Locale.setDefault is process-wide, so without this reset later tests would start in the
        // last chosen language.
        Locale.setDefault(Locale.US);
    }

    /** Chooses the language at the given row and saves; answers the app as it starts again. */
    static HomeActivity choose(HomeActivity activity, int row) {
        Utility.menuAction(9, activity, null);
        settle();
        ListView languages = (ListView) activity.findViewById(R.id.language_list);
        languages.getAdapter().getView(row, null, languages).findViewById(R.id.item_layout).performClick();
        activity.findViewById(R.id.savebutton).performClick();
        assertTrue(activity.isFinishing());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The relaunch intent comes from the next scheduled alarm's pending intent; if saving
        // scheduled no alarm, getNextScheduledAlarm returns null and this line throws.
        Intent relaunch = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class, relaunch).setup().get();
        settle();
        return again;
    }

    @Test
    public void theChosenLanguageIsShownAfterTheRestartAndTheDeviceDefaultBringsEnglishBack() {
        HomeActivity activity = startOnDashboard(1);
        ListView languages;
        Utility.menuAction(9, activity, null);
        settle();
        languages = (ListView) activity.findViewById(R.id.language_list);
        // Three languages are listed; the tests use row 0 for the device default and row 2 for
        // Arabic.
        assertEquals(3, languages.getAdapter().getCount());

        HomeActivity arabic = choose(activity, 2);
        // the tabs, and the screen's own labels and messages
        assertTrue(visibleTexts(arabic.getWindow().getDecorView()).containsAll(List.of("الصلاة", "جماعة", "منفرد", "لا توجد علامة بعد")));

        HomeActivity english = choose(arabic, 0);
        assertTrue(visibleTexts(english.getWindow().getDecorView()).contains("Salat"));
    }

    @Test
    @Config(qualifiers = "ar")
    public void theDeviceDefaultIsTheDevicesOwnLanguage() {
        // Under the ar qualifier the device language is Arabic, so choosing row 0 must show Arabic
        // rather than English.
        HomeActivity activity = choose(startOnDashboard(1), 0);
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("الصلاة"));
    }
}
