/*
 * Application subclass that holds process-wide state: a static reference to itself set in
 * onCreate, tutorial data and a located city kept in plain fields, and lazily built analytics
 * trackers. getTracker creates at most one Tracker per TrackerName and caches it in mTrackers. It
 * is synchronized so that concurrent first calls do not build two trackers.
 */
package com.dravirel.prayerbuddy.util;

import android.app.Application;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserModel;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FrameworkApplication extends Application {
    String locationCity;
    private static FrameworkApplication applicationInstance;
    JSONObject locationTutorialParam;
    ArrayList<UserModel> TutorialServiceFriends;
    public static int GENERAL_TRACKER = 0;

    public enum TrackerName
    {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    @Override
    public void onCreate() {
        super.onCreate();
        applicationInstance = this;
        TutorialServiceFriends = new ArrayList<>();
        locationTutorialParam = new JSONObject();
    }
    /**
     * Returns the instance stored by onCreate; before onCreate has run, it constructs and stores a
     * new object itself.
     */
    public FrameworkApplication getInstance()
    {
        if (applicationInstance == null)
        {
            applicationInstance = new FrameworkApplication();
        }
        return  applicationInstance ;
    }

    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            // APP_TRACKER is built from PROPERTY_ID and GLOBAL_TRACKER from the global_tracker XML
            // resource; every other name, which here is only ECOMMERCE_TRACKER, uses the
            // ecommerce_tracker resource.
            if (trackerId == TrackerName.APP_TRACKER) {
                t = analytics.newTracker(PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Getters return the shared objects themselves, so changes a caller makes to the list or JSON
     * are seen by every other caller.
     */
    public ArrayList<UserModel> getTutorialServiceFriends() {
        return TutorialServiceFriends;
    }

    public void setTutorialServiceFriends(ArrayList<UserModel> tutorialServiceFriends) {
        TutorialServiceFriends = tutorialServiceFriends;
    }

    public JSONObject getLocationTutorialParam() {
        return locationTutorialParam;
    }

    public void setLocationTutorialParam(JSONObject locationTutorialParam) {
        this.locationTutorialParam = locationTutorialParam;
    }

    /**
     * Stays null until setLocationCity is called, and is held only in memory.
     */
    public  String getLocationCity()
    {
        return locationCity;
    }

    public void setLocationCity(String locationCity)
    {
        this.locationCity =  locationCity;
    }


}
