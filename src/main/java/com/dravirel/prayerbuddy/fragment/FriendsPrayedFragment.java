/*
 * Shows which friends have prayed a chosen daily prayer and lets the user send them
 * congratulations or reminders, next to a live countdown to the next prayer. onCreateView first
 * calls setNamazTimeAndTimers, which computes today's prayer times for the saved location and time
 * zone, works out the prayer in progress and starts a CountDownTimer that reruns the same method
 * when it ends. That prayer seeds prayer_id, and GetFriendsPrayed posts it with today's date,
 * refills logList from the reply and binds the list to a FriendsPrayedAdapter. The filter dialog
 * changes prayer_id and fetches again, while the save button runs SendPushMessages over the same
 * logList and opens page 0 of the parent pager on success.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.adaptor.FriendsPrayedAdapter;
import com.dravirel.prayerbuddy.model.UserPrayerLog;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the five filter radio buttons, whose clicks all land in
 * onClick below.
 */
public class FriendsPrayedFragment extends Fragment implements View.OnClickListener {
    View view;
    TextView locationField, next_namaz_name, next_namaz_time, next_namaz_time_unit, next_namaz_time_left, noActivePrayerText;
    Button complete_logs;
    TextView friendNamaz, no_friend, savebutton;
    CircularProgressBar pDialogFriend;
    SessionManager sessionManager;
    /**
     * Static, so it is shared by every instance and readable from other classes; set to true when
     * setNamazTimeAndTimers finds that no prayer has started yet today or that the last one has
     * passed, both of which are shown as Isha.
     */
    public static boolean ishaLateFlag = false;
    /**
     * True only when the next prayer is tomorrow's Fajr; it is reset at the start of every
     * setNamazTimeAndTimers run and selects the countdown that crosses midnight.
     */
    private boolean nextFajr;

    ViewPager viewPager;
    /**
     * Friends for the selected prayer; GetFriendsPrayed fills it on its worker thread, the adapter
     * is built on it, and SendPushMessages reads it again to build the outgoing batch.
     */
    ArrayList<UserPrayerLog> logList;
    ArrayList<UserPrayerLog> refreshList;
    private boolean isViewShown = false;
    /**
     * Position in timeNames of the prayer in progress; indexes 2 to 5 equal the server prayer ids,
     * while Fajr (0) and Sunrise (1) both stand for id 1, which is why 0 is folded to 1 at the end
     * of setNamazTimeAndTimers.
     */
    int currentNamaz;

    /**
     * Display names indexed like prayerTimesJoda, so position i names the prayer that starts at
     * prayerTimesJoda.get(i).
     */
    private ArrayList<PrayTime.PRAYER> timeNames;

    /**
     * The framework recreates fragments through this no-argument constructor, and in that case
     * viewPager stays null.
     */
    public FriendsPrayedFragment() {
    }

    public FriendsPrayedFragment(ViewPager viewPager) {

        this.viewPager = viewPager;
    }

    /**
     * The single live countdown; every setNamazTimeAndTimers call cancels the old one before
     * storing a new one, so repeated calls do not leave two timers writing to the same labels.
     */
    private CountDownTimer cdTimer;
    LinearLayout namazLayout;

    private Calendar calendar;

    RadioButton fajrRadio, zuhrRadio, asrRadio, maghribRadio, ishaRadio;
    ListView friends_prayed_list;
    FriendsPrayedAdapter mAdapter;
    /**
     * Server prayer id 1 to 5 for the list on screen, or 0 when nothing was picked in the filter;
     * it starts as currentNamaz, and GetFriendsPrayed may rewrite it to 1.
     */
    int prayer_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_friends_prayed, container,
                false);
        calendar = Calendar.getInstance();
        Utility.SetScreenForGoogleAnalytics(getActivity(), "Friends Prayerd");
        timeNames = new ArrayList<>();
        timeNames.add(PrayTime.PRAYER.Fajr);
        timeNames.add(PrayTime.PRAYER.Sunrise);
        timeNames.add(PrayTime.PRAYER.Zuhur);
        timeNames.add(PrayTime.PRAYER.Asr);
        timeNames.add(PrayTime.PRAYER.Maghrib);
        timeNames.add(PrayTime.PRAYER.Isha);

        namazLayout = (LinearLayout) view.findViewById(R.id.namazLayout);
        locationField = (TextView) view.findViewById(R.id.location);

        friendNamaz = (TextView) view.findViewById(R.id.namaz);
        savebutton = (TextView) view.findViewById(R.id.savebutton);
        complete_logs = (Button) view.findViewById(R.id.complete_logs);
        next_namaz_name = (TextView) view.findViewById(R.id.next_namaz_name);
        next_namaz_time = (TextView) view.findViewById(R.id.next_namaz_time);
        next_namaz_time_unit = (TextView) view.findViewById(R.id.next_namaz_unit);
        noActivePrayerText = (TextView) view.findViewById(R.id.noActivePrayerText);
        next_namaz_time_left = (TextView) view
                .findViewById(R.id.next_namaz_time_left);
        next_namaz_time_left = (TextView) view
                .findViewById(R.id.next_namaz_time_left);
        no_friend = (TextView) view.findViewById(R.id.no_friend);
        pDialogFriend = (CircularProgressBar) view.findViewById(R.id.progress_bar_friend);
        sessionManager = new SessionManager(getActivity());
        Utility.setLocationOnTextView(locationField, getActivity());
        done_button = (FrameLayout) view.findViewById(R.id.done_button);
        filter_button = (FrameLayout) view.findViewById(R.id.filter_button);
        logList = new ArrayList<UserPrayerLog>();
        refreshList = new ArrayList<UserPrayerLog>();

        // Opens page 1 of the parent pager; the cast needs this fragment to be hosted in a
        // DashboardSalatParentFragment, and this click handler has no try block, so any other
        // parent throws.
        complete_logs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardSalatParentFragment fragment = (DashboardSalatParentFragment) FriendsPrayedFragment.this.getParentFragment();
                fragment.openPager(1);
            }
        });

        filter_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });


        // Sends one request covering every friend entry marked to be sent; the button is hidden
        // again on every resume.
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendPushMessages().execute();
            }
        });

        // Must run before the switch below, because it sets currentNamaz from the clock.
        setNamazTimeAndTimers();

        friends_prayed_list = (ListView) view
                .findViewById(R.id.friends_prayed_list);
        if (currentNamaz == 6) {
            currentNamaz = 0;
        }
        // Fajr and Sunrise (0 and 1) both show Fajr, matching the single server id 1 they share;
        // with the values setNamazTimeAndTimers leaves, 2 to 5 name the prayer in progress.
        switch (currentNamaz) {

            case 0:
                friendNamaz.setText(getString(R.string.fajr));
                break;
            case 1:
                friendNamaz.setText(getString(R.string.fajr));
                break;
            case 2:
                friendNamaz.setText(getString(R.string.dhuhr));
                break;
            case 3:
                friendNamaz.setText(getString(R.string.asr));
                break;
            case 4:
                friendNamaz.setText(getString(R.string.maghrib));
                break;
            case 5:
                friendNamaz.setText(getString(R.string.ishaa));
                break;

            default:
                break;
        }
        // The filter starts on the prayer in progress: at 13:00, with Zuhur at 12:30 and Asr at
        // 15:45, currentNamaz is 2 and Zuhur's list is fetched.
        prayer_id = currentNamaz;
        fetchData();
        return view;
    }

    /**
     * Skips the request when offline, which leaves the list as it was, but still refreshes the
     * location label.
     */
    private void fetchData() {
        if (Utility.isConnectingToInternet(getActivity())) {
            new GetFriendsPrayed().execute();
        }
        if (locationField != null) {
            Utility.setLocationOnTextView(locationField, getActivity());
        }
    }

    FrameLayout done_button, filter_button;

    /**
     * Builds a new full-screen dialog on each call and rebinds the five radio fields to its
     * buttons, so clearAll and onClick act on the most recently built dialog.
     */
    public void showFilterDialog() {
        final Dialog dialog = new Dialog(getActivity(),
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_filter_prayer);

        Button dialogYesButton = (Button) dialog.findViewById(R.id.apply_button);
        fajrRadio = (RadioButton) dialog
                .findViewById(R.id.fajr);
        zuhrRadio = (RadioButton) dialog
                .findViewById(R.id.zuhr);
        asrRadio = (RadioButton) dialog
                .findViewById(R.id.asr);
        maghribRadio = (RadioButton) dialog
                .findViewById(R.id.maghrub);
        ishaRadio = (RadioButton) dialog
                .findViewById(R.id.isha);

        // Each button reports to this fragment's onClick, which unchecks all five and then
        // rechecks one by its label, keeping at most one selected.
        fajrRadio.setOnClickListener(this);
        zuhrRadio.setOnClickListener(this);
        asrRadio.setOnClickListener(this);
        maghribRadio.setOnClickListener(this);
        ishaRadio.setOnClickListener(this);

        // Pre-selects the prayer now listed; prayer_id 0 leaves all five unchecked.
        switch (prayer_id) {
            case 1:
                fajrRadio.setChecked(true);
                break;
            case 2:
                zuhrRadio.setChecked(true);
                break;
            case 3:
                asrRadio.setChecked(true);
                break;
            case 4:
                maghribRadio.setChecked(true);
                break;
            case 5:
                ishaRadio.setChecked(true);
                break;
            default:
                break;
        }

        dialogYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reset first, so applying with nothing checked sends 0, which GetFriendsPrayed
                // turns into Fajr, while the heading keeps its old text.
                prayer_id = 0;
                if (fajrRadio.isChecked()) {
                    prayer_id = 1;
                    friendNamaz.setText(getString(R.string.fajr));
                } else if (zuhrRadio.isChecked()) {
                    prayer_id = 2;
                    friendNamaz.setText(getString(R.string.dhuhr));
                } else if (asrRadio.isChecked()) {
                    prayer_id = 3;
                    friendNamaz.setText(getString(R.string.asr));
                } else if (maghribRadio.isChecked()) {
                    prayer_id = 4;
                    friendNamaz.setText(getString(R.string.maghrib));
                } else if (ishaRadio.isChecked()) {
                    prayer_id = 5;
                    friendNamaz.setText(getString(R.string.ishaa));
                }

                // Runs on the thread pool rather than the default serial executor, so it does not
                // wait in line behind another AsyncTask; the list is replaced only when the reply
                // succeeds.
                new GetFriendsPrayed().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
                dialog.dismiss();

            }
        });

        ImageView dialogNoButton = (ImageView) dialog
                .findViewById(R.id.close_button);
        dialogNoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Makes the five buttons mutually exclusive by hand: all are cleared, then the one whose label
     * equals one of the English names below is checked again. A label that matches none, such as a
     * translated one, leaves every button unchecked, and Apply then sends prayer_id 0.
     */
    public void clearAll(String text) {
        fajrRadio.setChecked(false);
        zuhrRadio.setChecked(false);
        asrRadio.setChecked(false);
        maghribRadio.setChecked(false);
        ishaRadio.setChecked(false);

        if (text.equals("Fajr")) {
            fajrRadio.setChecked(true);
        } else if (text.equals("Zuhur")) {
            zuhrRadio.setChecked(true);
        } else if (text.equals("Asr")) {
            asrRadio.setChecked(true);
        }
        else if (text.equals("Maghrib")) {
            maghribRadio.setChecked(true);
        } else if (text.equals("Isha")) {
            ishaRadio.setChecked(true);
        }


    }

    @Override
    public void onClick(View v) {
        // The cast holds because only the five radio buttons register this listener.
        RadioButton cb = (RadioButton) v;

        String buttonText = cb.getText().toString();
        clearAll(buttonText);
    }

    /**
     * Fetches today's friends list for prayer_id; the UI-thread steps show pDialogFriend and then
     * stop it around the worker step that rewrites logList.
     */
    private class GetFriendsPrayed extends AsyncTask<String, String, String> {
        /**
         * Created when the task is constructed on the UI thread, so getActivity() is read there
         * and not on the worker thread.
         */
        JSONParser jParser = new JSONParser(getActivity());

        JSONObject json = null;

        public JSONArray dataArray;

        @Override
        protected void onPreExecute() {
            // Showing progress dialog Before making HTTP Request
            super.onPreExecute();
            pDialogFriend.setIndeterminate(true);
            pDialogFriend.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {


            try {

                // Builds the date in the device zone as year-month-day without zero padding: month
                // index 2 and day 5 become ...-3-5, because the +1 turns Calendar's zero-based
                // month into the month number.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month (zero-based)
                mMonth = +mMonth + 1;
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // Building Parameters
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                jsonParam.put("date", mYear + "-" + mMonth + "-" + mDay);

                // The server expects ids 1 to 5, so 0 and 6 are sent as Fajr (1). The prayer is
                // the filter's, which starts as the current one.
                if (prayer_id == 6 || prayer_id == 0) {
                    // This writes the shared field from the worker thread, so the filter dialog
                    // and SendPushMessages see 1 afterwards.
                    prayer_id = 1;
                }
                jsonParam.put("prayer_id", prayer_id);
                // getting friends' prayer status by making HTTP request
                json = jParser.makeHttpRequest(
                        ControllerConstants.URL_GET_FRIENDS_PRAYED,
                        JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                // Anything other than a non-null reply whose status is exactly "success" leaves
                // logList untouched, so the previous list stays on screen.
                boolean success = false;
                if (json != null) {
                    if (json.has("status")
                            && json.getString("status").equals("success")) {
                        success = true;
                    }
                }

                if (success) {
                    // Cleared only after success; a JSON error partway through the array ends the
                    // loop and keeps the entries read so far.
                    logList.clear();

                    dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject friendPrayer = dataArray.getJSONObject(i);
                        // An entry that carries friend_prayer_id is built with the friend's user
                        // id and a true final flag; one without it gets -1 ids and false, and both
                        // keep the name and email for display and for the push request.
                        if (friendPrayer.has("friend_prayer_id")) {
                            logList.add(new UserPrayerLog(friendPrayer
                                    .getInt("user_id"), friendPrayer
                                    .getInt("user_id"), -1, -1, null,
                                    friendPrayer.getString("friend_first_name"),
                                    friendPrayer.getString("friend_last_name"),
                                    friendPrayer.getString("friend_email"), true));
                        } else {
                            logList.add(new UserPrayerLog(-1, -1, -1, -1, "",
                                    friendPrayer.getString("friend_first_name"),
                                    friendPrayer.getString("friend_last_name"),
                                    friendPrayer.getString("friend_email"), false));
                        }

                    }
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Skips all view work if the fragment was detached while the request ran, but the
                // spinner call below still runs.
                if (isAdded()) {

                    if (logList.size() > 0) {
                        friends_prayed_list.setVisibility(View.VISIBLE);
                        no_friend.setVisibility(View.INVISIBLE);
                        // A fresh adapter is built for every reply and is given the heading's
                        // prayer name and the save button.
                        mAdapter = new FriendsPrayedAdapter(
                                getActivity(),
                                getActivity().getResources(),
                                logList, friendNamaz.getText().toString(), savebutton);
                        friends_prayed_list.setAdapter(mAdapter);

                    } else {
                        friends_prayed_list.setVisibility(View.INVISIBLE);
                        no_friend.setVisibility(View.VISIBLE);
                    }
                }
                // Only stops the spinner's animation; the visibility set in onPreExecute is left
                // as it is.
                pDialogFriend.setIndeterminate(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the save button on every resume; this class never sets it visible itself.
        savebutton.setVisibility(View.INVISIBLE);
    }


    /**
     * Recomputes today's prayer times and the prayer in progress, fills the header and restarts
     * the countdown; the timer's onFinish calls it again, so it reruns each time a prayer begins.
     * An exception is logged and leaves the header as it was.
     */
    public void setNamazTimeAndTimers() {
        try {
            nextFajr = false;
            // Index 0 of the stored location is the latitude and index 1 the longitude.
            double latitude = Preferences.getInstance(getActivity()).getLocation()[0];
            double longitude = Preferences.getInstance(getActivity()).getLocation()[1];
            Log.i("tag3", "Lat " + latitude + " Long " + longitude);
            PrayTime prayers = new PrayTime();
            prayers.setTimeFormat(prayers.Time24);
            prayers.setCalcMethod(prayers.MWL);
            prayers.setAsrJuristic(prayers.Shafii);
            prayers.setAdjustHighLats(prayers.AngleBased);
            int[] offsets = {0, 0, 0, 0, 0, 0, 0}; // FADJR, Sunrise, Dhuhr, ASR, Maghrib, Isha
            prayers.tune(offsets);

            Date now = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(now);

            Log.i("tag3", "date-->" + now.toString());
//SET TIME ZONE
            cal.setTimeZone(TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone")));

            TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
            Log.i("tag3", "TIME ZONE " + tz.toString());
            // mbCal holds the current instant in the saved zone; copying its fields into cal1
            // gives a device-zone calendar that shows the saved zone's wall-clock date, which is
            // the date the prayer times are computed for.
            Calendar mbCal = new GregorianCalendar(tz);
            mbCal.setTimeInMillis(now.getTime());

            Calendar cal1 = Calendar.getInstance();
            cal1.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
            cal1.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
            cal1.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
            cal1.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
            cal1.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
            cal1.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
            cal1.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));

            double hoursDiff;
            // Zones with daylight saving use the offset in effect right now, so summer time is
            // included, part-hours too: 19,800,000 ms gives 5.5.
            if (tz.useDaylightTime()) {
                Log.i("tag3", "EXEuting DST");
                hoursDiff = tz.getOffset(now.getTime()) / 1000.0 / 3600;

            } else {
                Log.i("tag3", "EXEuting OFFSET");
                // Without daylight saving the raw offset is the whole offset: -18,000,000 ms gives
                // -5.0.
                hoursDiff = cal.getTimeZone().getRawOffset() / 1000.0 / 3600.0;
            }

            Log.i("tag3", "Hrs Diff " + hoursDiff);
            // Times come back as 24-hour strings, matching the Time24 format set above, which new
            // LocalTime(String) parses below.
            ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal1, latitude, longitude, hoursDiff);
            ArrayList<PrayTime.PRAYER> prayerNames = prayers.getTimeNames();


            ArrayList<LocalTime> prayerTimesJoda = new ArrayList<>();
            for (int i = 0; i < prayerTimes.size(); i++) {
                Log.i("tag3", "FIRST ONE i = " + i + " Time " + prayerNames.get(i) + " - " + prayerTimes.get(i));
                // Entry 4 of PrayTime's list is left out, so from here on index i of
                // prayerTimesJoda is read as timeNames.get(i).
                if (i != 4) {
                    GregorianCalendar prayerCalendar = new GregorianCalendar();
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    Log.i("tag", "Month -- > " + calendar.get(Calendar.MONTH));
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    LocalTime time = new LocalTime(prayerTimes.get(i));
                    prayerCalendar.set(mYear, mMonth, mDay);
                    prayerCalendar.setTime(new Time(time.toDateTimeToday().getMillis()));
                    prayerCalendar.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
                    prayerTimesJoda.add(time);
                }

            }

            for (int i = 0; i < prayerTimesJoda.size(); i++) {
                Log.i("tag3", " JODA i = " + i + " Time " + prayerTimesJoda.get(i).toString());
            }
            // Only its hour, minute and second are used, and they are taken in the saved zone.
            Calendar currentTime = getCurrentTimeAccordingToTimeZone();
            Log.i("tag3", "Currrent Time " + currentTime.toString());
            // The returned index is the next prayer's position in the six-entry list: 0 before
            // Fajr, i + 1 from entry i up to, not including, entry i + 1, and -1 once the last
            // entry has passed.
            int nextTimeIndex = getNextNamazIndex(currentTime, prayerTimesJoda);
            Log.i("tag3", "Capturend NExt Namaz   " + nextTimeIndex);
            // The weekday is formatted in the device's default locale and zone, so the Friday
            // check matches only when that locale produces the English name.
            SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
            Date d = new Date();
            String dayOfTheWeek = sdf.format(d);
            try {
                GregorianCalendar cal2 = new GregorianCalendar();
                cal2.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
                // With Fajr at 05:00, Zuhur at 12:30, Asr at 15:45 and Isha at 19:40: at 13:00
                // next is 3 and current is 2; at 04:00 next is 0 and current -1 becomes 5 with
                // ishaLateFlag set; at 20:00 next is -1, current -2 becomes 5, and next wraps to
                // Fajr with nextFajr set.
                currentNamaz = nextTimeIndex - 1;
                if (currentNamaz < 0) {
                    currentNamaz = 5;
                    ishaLateFlag = true;
                }
                if (nextTimeIndex < 0) {
                    nextTimeIndex = 0;
                    nextFajr = true;
                }
                LocalTime nextNamz = prayerTimesJoda.get(nextTimeIndex);
                LocalTime currentNamazTime = prayerTimesJoda.get(currentNamaz);

                if (dayOfTheWeek.equals("Friday")) {
                    if (currentNamaz == 2) {
                        // On Friday the Zuhur label joins the raw enum name with the Jummah
                        // string, without the locale mapping used in the other branches.
                        next_namaz_name.setText(timeNames.get(currentNamaz) + "/" + getString(R.string.jummah));
                    } else {
                        next_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz), getActivity()) + "");
                    }
                } else {
                    next_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz), getActivity()) + "");
                }
                // Between Sunrise and Zuhur no prayer is in progress, so the time block is
                // replaced by the no-active-prayer text.
                if (timeNames.get(currentNamaz).equals(PrayTime.PRAYER.Sunrise)) {
                    namazLayout.setVisibility(View.GONE);
                    noActivePrayerText.setVisibility(View.VISIBLE);
                } else {
                    namazLayout.setVisibility(View.VISIBLE);
                    noActivePrayerText.setVisibility(View.GONE);
                }
                DateTimeFormatter dtf = DateTimeFormat.forPattern("hh:mm a");
                // Shows the start time of the prayer in progress, in 12-hour form, rather than the
                // time of the next one.
                next_namaz_time.setText(currentNamazTime.toString(dtf));

                LocalTime nowTime = new LocalTime(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND));

                Log.i("tag3", "NOW IS -->" + nowTime.toString());
                long milliseconds;
                if (nextFajr == true) {

                    // next Fajr is tomorrow, so count across midnight
                    String time1 = nowTime + "";
                    String time2 = nextNamz + "";

                    // LocalTime prints HH:mm:ss.SSS, and parse reads the leading HH:mm:ss and
                    // ignores the rest. Both dates land on the epoch day, and moving date2 one day
                    // later gives 20:00 to 05:00 as 32,400,000 ms.
                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date1 = format.parse(time1);
                    Date date2 = format.parse(time2);
                    date2.setDate(date1.getDate() + 1);
                    milliseconds = date2.getTime() - date1.getTime();
                } else {
                    // Same-day case: Joda counts whole minutes and drops seconds, so 13:00:30 to
                    // 15:45:00 gives 164 minutes, or 9,840,000 ms.
                    milliseconds = TimeUnit.MINUTES.toMillis(Minutes.minutesBetween(nowTime, nextNamz).getMinutes());
                }
                Log.i("tag3", "MINUESTES REMAINING ARE: " + milliseconds);
                Log.i("tag3", "MINUESTES BETWEEN ARE: " + Minutes.minutesBetween(nowTime, nextNamz).getMinutes());
                // A zero or negative wait, as with 12:29:30 before a 12:30 prayer (30 s rounds
                // down to 0 minutes), becomes a one-minute timer whose finish recomputes
                // everything.
                if (milliseconds <= 0) {
                    milliseconds = 60000;
                    next_namaz_time_left.setText(String.format("%02d:%02d", 0, 0));
                }
                // The unit label is chosen from the same-day minute difference, not from
                // milliseconds.
                if (Minutes.minutesBetween(nowTime, nextNamz).getMinutes() < 60) {
                    next_namaz_time_unit.setText(getActivity().getString(R.string.mins));
                } else {
                    next_namaz_time_unit.setText(getActivity().getString(R.string.hrs));
                }


                if (cdTimer != null) {
                    cdTimer.cancel();
                    cdTimer = null;
                }
                // Ticks once a minute, and the first tick comes right at start, so the label is
                // filled at once.
                cdTimer = new CountDownTimer(milliseconds, 60000) {
                    @Override
                    public void onTick(long milliseconds) {
                        // Splits the remaining time into hours and minutes and drops whole days:
                        // 5,430,000 ms is 5,430 s, which is 1 hour and 30 minutes, shown as 01:30.
                        int days = (int) (milliseconds / 1000 / 86400);
                        int hours = (int) ((milliseconds / 1000 - (86400 * days)) / 3600);
                        int min = (int) ((milliseconds / 1000 - (86400 * days) - (hours * 3600)) / 60);
                        Log.i("tag3", "min " + min);
                        next_namaz_time_left.setText(String.format("%02d:%02d", hours, min));
                    }

                    @Override
                    public void onFinish() {

                        // At zero the next prayer has begun, so the whole computation reruns and
                        // starts a fresh timer; the friends list is not fetched again.
                        setNamazTimeAndTimers();
                    }
                }.start();


            } catch (Exception e) {
                e.printStackTrace();
            }
            // Done after the header is drawn: folding Fajr's index onto 1 lets onCreateView pass
            // it on as the server's Fajr id.
            if (currentNamaz == 0) {
                currentNamaz = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Precondition: prayerTimesJoda is non-empty, since get(0) is read first. A prayer's own time
     * counts as past it.
     */
    private int getNextNamazIndex(Calendar currentTime, ArrayList<LocalTime> prayerTimesJoda) {
        int index = 0;
        LocalTime now = new LocalTime(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND));
        Log.i("tag3", "Locl Time Now is " + now.toString() + " WITH HOUR IS:" + currentTime.get(Calendar.HOUR_OF_DAY));
        // Before the first time the result is 0; otherwise the loop looks for the pair of
        // neighbouring times that brackets now.
        if (!now.isBefore(prayerTimesJoda.get(0))) {
            Log.i("tag3", "EXE 0");
            for (int i = 0; i < prayerTimesJoda.size(); i++) {
                if (!now.isBefore(prayerTimesJoda.get(i)) &&
                        i + 1 < prayerTimesJoda.size() &&
                        now.isBefore(prayerTimesJoda.get(i + 1)))

                {
                    index = i + 1;
                    return index;
                }
            }
            // Reached when now is at or after the last entry, as at 20:00 with Isha at 19:40.
            return -1;
        }
        return index;

    }


    /**
     * Returns a calendar whose hour, minute and second are the current wall-clock time in the zone
     * saved in the session. The fields are copied from mbCal and the zone is set only afterwards,
     * so those pending fields are read in that zone when the calendar is next queried.
     */
    private Calendar getCurrentTimeAccordingToTimeZone() {
        Date now = new Date();

        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Calendar mbCal = new GregorianCalendar(tz);
        mbCal.setTimeInMillis(now.getTime());

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
        cal.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
        cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
        cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
        cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
        cal.setTimeZone(tz);
        return cal;
    }


    /**
     * Posts one batch of congratulations and reminders for the friends in logList, then reports
     * the result and, on success, opens page 0 of the parent pager.
     */
    private class SendPushMessages extends
            AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser(getActivity());

        JSONObject json = null;

        public JSONArray dataArray;
        private CircularProgressBar pDialog;

        @Override
        protected void onPreExecute() {
            // Showing progress dialog Before making HTTP Request
            super.onPreExecute();
            // The progress bar is looked up in the activity's layout, not in this fragment's view,
            // so the activity has to contain R.id.progress_bar.
            pDialog = (CircularProgressBar) getActivity().findViewById(
                    R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {

            try {

                // Reads logList directly, so it sends whatever state the entries hold when the
                // button is pressed.
                ArrayList<UserPrayerLog> upa = logList;

                // Building Parameters
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < upa.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("email", upa.get(i).getEmail());
                    // Every entry carries the same prayer name, taken from prayer_id; 0 or any
                    // value outside 1 to 5 falls back to fajr.
                    switch (prayer_id) {
                        case 1:
                            jsonObject.put("prayer_name", "fajr");
                            break;
                        case 2:
                            jsonObject.put("prayer_name", "zhur");
                            break;
                        case 3:
                            jsonObject.put("prayer_name", "asr");
                            break;
                        case 4:
                            jsonObject.put("prayer_name", "maghrib");
                            break;
                        case 5:
                            jsonObject.put("prayer_name", "isha");
                            break;
                        default:
                            jsonObject.put("prayer_name", "fajr");
                            break;
                    }
                    // isCongratulate picks the message type, and only entries whose
                    // isToSendRequest is true are added; if there are none, an empty data array is
                    // still posted.
                    if (upa.get(i).isCongratulate()) {
                        jsonObject.put("type", "congratulated");
                    } else {
                        jsonObject.put("type", "reminded");
                    }
                    if (upa.get(i).isToSendRequest()) {
                        jsonArray.put(jsonObject);
                    }


                }
                jsonParam.put("data", jsonArray);
                Log.i("tag", "params " + jsonParam.toString());

                // sending the congratulations and reminders by making HTTP request
                json = jParser.makeHttpRequest(
                        ControllerConstants.URL_CONG_ALERT,
                        JSONParser.REQUEST_TYPE.POST, jsonParam, "");


            } catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            // Stops the spinner before anything else; a request that threw leaves json null and
            // takes the failure branch.
            pDialog.setIndeterminate(false);
            try {

                // Only a "success" status counts as sent.
                if (json != null && json.optString("status").equals("success")) {

                    Utility.showCustomToast(getActivity(), getString(R.string.notification_sent_message), Utility.TOAST_TYPE.COMPLETE);
                    // The cast assumes a DashboardSalatParentFragment parent; a mismatch is caught
                    // below and only logged, after the toast has been shown.
                    DashboardSalatParentFragment fragment = (DashboardSalatParentFragment) FriendsPrayedFragment.this.getParentFragment();
                    fragment.openPager(0);
                } else {
                    Utility.showCustomToast(getActivity(), getString(R.string.fail_to_send_notification), Utility.TOAST_TYPE.WARNING);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible, a set HomeActivity.friendFlag is consumed once and the
        // back-button call is skipped; otherwise HomeActivity.getInstance() is asked to update it.
        // The pager can call this before onCreateView, and nothing here touches this fragment's
        // views.
        if (isVisibleToUser) {
            if (HomeActivity.friendFlag) {
                HomeActivity.friendFlag = false;
            } else {
                HomeActivity.getInstance().showHideActionBarBackButton(
                        1
                );
            }
        }
    }

}
