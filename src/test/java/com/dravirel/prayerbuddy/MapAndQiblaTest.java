/*
 * Exercises the map and qibla screens with Robolectric shadows supplying position and heading. The
 * map test sets a network last known position in Mecca, opens the map through menu action 6, reads
 * the marker titles and the route polyline from map.markers and map.polylines, and checks that the
 * map shown after leaving and returning has its markers again. The qibla test registers an
 * orientation sensor, sets the stored location to London, sends a heading of 30 degrees and reads
 * the end angle of the arrow's RotateAnimation by reflection.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.animation.RotateAnimation;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.MapFragment;
import com.dravirel.prayerbuddy.util.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import islam.pb.adhanalarm.Preferences;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class MapAndQiblaTest extends AppTest {
    @Test
    public void nearbyMosquesAreMarkedAndAClickedOneIsRoutedTo() {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(21.4200);
        here.setLongitude(39.8250);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        HomeActivity activity = startOnDashboard(1);
        Utility.menuAction(6, activity, null);
        settle();
        MapFragment screen = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        GoogleMap map = ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        List<String> names = new ArrayList<>();
        // Titles are collected in the order the markers are held, so the expected list also fixes
        // that order.
        for (Marker marker : map.markers)
            names.add(marker.getTitle());
        // Quba Mosque lies in Medina, far outside the 5 km
        assertEquals(List.of("Masjid al-Haram", "Masjid Al Jinn"), names);

        // Clicking the second marker draws a route; its first point must be the device position
        // and its last the mosque, each within 1e-4 degrees.
        map.clickMarker(map.markers.get(1));
        settle();
        List<LatLng> route = map.polylines.get(0).getPoints();
        assertEquals(21.4200, route.get(0).latitude, 1e-4);
        assertEquals(39.8250, route.get(0).longitude, 1e-4);
        assertEquals(21.4303, route.get(route.size() - 1).latitude, 1e-4);
        assertEquals(39.8284, route.get(route.size() - 1).longitude, 1e-4);

        // back from another screen, the map made again has its own markers
        activity.getActionBar().getCustomView().findViewById(R.id.notification_button).performClick();
        settle();
        activity.onBackPressed();
        settle();
        // The fragment is fetched again instead of reusing the earlier reference, so the count
        // below comes from the map shown after returning.
        screen = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        assertEquals(2, ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMap().markers.size());
    }

    @Test
    public void theQiblaArrowPointsAtTheBearingForTheLocationAndHeading() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is registered with the shadow SensorManager so the qibla screen can find it
        // and receive the event sent below.
        shadowOf(sensors).addSensor(orientation);
        HomeActivity activity = startOnDashboard(1);
        // London: the qibla lies 119 degrees east of north
        Preferences.getInstance(activity).setLocation(51.5074, -0.1278);
        activity.getActionBar().getCustomView().findViewById(R.id.qibla_button).performClick();
        settle();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] { 30, 0, 0 }).setTimestamp(1).build());
        RotateAnimation arrow = (RotateAnimation) activity.findViewById(R.id.arrow).getAnimation();
        // mToDegrees is private in RotateAnimation and has no getter, hence the reflective read of
        // the arrow's end angle.
        Field to = RotateAnimation.class.getDeclaredField("mToDegrees");
        to.setAccessible(true);
        // the device faces 30 degrees, so the arrow turns 89 degrees clockwise from its top
        assertEquals(119.0 - 30, ((to.getFloat(arrow) % 360) + 360) % 360, 0.5);
    }
}
