/*
 * Checks that a city picked in the location search, or the device's last known position, names the
 * dashboard's city and sets its prayer times. fajrOnTheSalatTab switches to the salat tab and
 * reads the Fajr text from the static view pager. The first test reads it before and after picking
 * Cairo and compares it with PrayTime's result for Cairo's coordinates and current UTC offset.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.DashboardSalatParentFragment;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationTest extends AppTest {
    static String fajrOnTheSalatTab(HomeActivity activity) {
        SalatPagesTest.salatTab(activity);
        return ((TextView) DashboardSalatParentFragment.viewPager.findViewById(R.id.fajr_time)).getText().toString();
    }

    @Test
    public void aChosenCityGivesTheDashboardItsNameAndPrayerTimes() throws Exception {
        new SessionManager(RuntimeEnvironment.getApplication()).setFirstTimeIn();
        String meccaFajr = fajrOnTheSalatTab(start());

        HomeActivity group = GroupSettingsTest.groupSettings("1001");
        // Cancel on the group settings leads to the location search screen holding search_location
        // and search_results.
        GroupSettingsTest.tab(group).findViewById(R.id.cancel_button).performClick();
        settle();
        ((EditText) group.findViewById(R.id.search_location)).setText("ca");
        ListView results = (ListView) group.findViewById(R.id.search_results);
        // "ca" matches both Mecca and Cairo; typing "cai" narrows the same ListView to Cairo, so
        // results are refiltered on each text change.
        assertEquals(List.of("Mecca, Saudi Arabia", "Cairo, Egypt"), SalatPagesTest.rows(results));
        ((EditText) group.findViewById(R.id.search_location)).setText("cai");
        assertEquals(List.of("Cairo, Egypt"), SalatPagesTest.rows(results));
        // performItemClick needs a row view, so a freshly bound row for position 0 is passed; the
        // first stored user must then gain a location field.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertTrue(waitFor(() -> server.users.get(0).has("location")));
        settle();

        new SessionManager(group).setFirstTimeIn();
        HomeActivity activity = start();
        assertEquals("Cairo, Egypt", ((TextView) activity.findViewById(R.id.location)).getText().toString());
        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(prayers.Time12);
        TimeZone cairo = TimeZone.getTimeZone("Africa/Cairo");
        String cairoFajr = prayers.getPrayerTimes(Calendar.getInstance(cairo), 30.0444, 31.2357,
                cairo.getOffset(System.currentTimeMillis()) / 3600000).get(0);
        assertEquals(cairoFajr, fajrOnTheSalatTab(activity));
        // The two Fajr times must differ, or the previous assertion could pass without the city
        // change having any effect.
        assertNotEquals(meccaFajr, cairoFajr);
    }

    @Test
    public void theDeviceLocationIsShownAsItsCity() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.51);
        here.setLongitude(-0.12);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Only a last known GPS fix at London's coordinates is supplied; the city name arrives
        // later, so the text is awaited instead of read at once.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivity activity = startOnDashboard(1);
        TextView city = (TextView) activity.findViewById(R.id.location);
        assertTrue(waitFor(() -> city.getText().toString().equals("London, United Kingdom")));
    }
}
