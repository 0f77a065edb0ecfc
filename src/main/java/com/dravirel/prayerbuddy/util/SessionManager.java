/*
 * Thin wrapper over one private SharedPreferences file named PREF_NAME, with typed get and set
 * methods for login, first run, city, location, prayer state and notification settings. A single
 * Editor is created in the constructor and reused. Setters commit synchronously, except
 * setNotificationMethod, which calls apply and writes in the background. Getters do not fail on a
 * missing key but return per-method defaults such as "111", "Mecca", "", 0 or null.
 */
package com.dravirel.prayerbuddy.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    // Shared Preferences
    SharedPreferences pref;
    Context context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    SharedPreferences.Editor editor;
    private static final String PREF_NAME = "com.dravirel.prayerbuddy";
    private static final String IS_FIRST_TIME = "IsFirstTime";
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String DONT_SHOW_BOOKMARK_DIALOG = "bookmarkDialog";

    public SessionManager(Context context) {
        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void checkLogin() {
        this.isLoggedIn();
    }

    public void checkFirstTime() {
        this.isFirstTimeIn();
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.putBoolean(IS_LOGIN, false);
        // On commit, clear is applied before the puts of the same edit, so the file ends up
        // holding only IsLoggedIn=false.
        editor.clear();
        editor.commit();
    }

    public boolean dontShowBookmarkDialog()
    {
        return pref.getBoolean(DONT_SHOW_BOOKMARK_DIALOG,false);
    }

    public void setDontShowBookmarkDialog(boolean flag)
    {
        editor.putBoolean(DONT_SHOW_BOOKMARK_DIALOG,flag);
        editor.commit();
    }

    /**
     * Both setKey overloads write into the same key space; reading a key with the getter of the
     * other type throws ClassCastException.
     */
    public void setKey(String key, int value) {
        editor.putInt(key,value);
        editor.commit();
    }

    public int getKeyInt(String key) {
        return pref.getInt(key, 0);
    }

    public String getKey(String key) {
        return pref.getString(key,"111");
    }

    public String getKeyZ(String key) {
        return pref.getString(key,"Mecca");
    }

    public void setKey(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void setTimeZone(String key, String tempZone) {
        editor.putString(key, tempZone);
        editor.commit();
    }

    /**
     * NamazReminderReceiver calls this with a prayer name as the key and reminds only when the
     * trimmed result is empty.
     */
    public String getTimeZone(String key) {
        return pref.getString(key,"");
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGIN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean(IS_LOGIN, loggedIn);
        editor.commit();
    }

    // Get FirstTime
    public boolean isFirstTimeIn() {
        // False until setFirstTimeIn stores true; only logoutUser's clear removes it again.
        return pref.getBoolean(IS_FIRST_TIME, false);
    }

    public void setFirstTimeIn() {
        editor.putBoolean(IS_FIRST_TIME, true);
        editor.commit();
    }

    public String GetCityFromLocal()
    {
        return pref.getString("city", null);
    }

    public void saveLocation(String cityName)
    {
        editor.putString("city", cityName);
        editor.commit();
    }

    public void stopNotification(String noti){
        editor.putString("status",noti);
        editor.commit();
    }

    public String getNotification(){
        return pref.getString("status", "");
    }

    public void setLocation(String location_city){
        editor.putString("location",location_city);
        editor.commit();
    }

    public String getLocation(){
        return pref.getString("location", "");
    }

    public void saveNamazState(String namaz_state){
        editor.putString("state_namaz",namaz_state);
        editor.commit();
    }

    public String getNamazState(){
        return pref.getString("state_namaz", "");
    }

    public void setNotificationMethod(short index, int methodFlag){
        editor.putInt(("notification_method_").concat(Short.toString(index)),methodFlag);
        editor.apply();
    }

    public int getNotificationMethod(short index){
        // Keys are built from the index, so index 3 uses notification_method_3; the default is 0
        // for index 1 and 1 for every other index.
        return pref.getInt(("notification_method_").concat(Short.toString(index)), (1 == index ? 0 : 1));
    }
}
