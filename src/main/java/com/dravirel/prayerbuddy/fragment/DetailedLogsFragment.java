/*
 * Lets the user record, for one chosen day, how each of five daily prayers was performed, using
 * five radio groups, and keeps those answers in step with a server. The calendar field c holds the
 * day shown. The arrows and the date picker change it, and each change restarts the fetch task,
 * enables or disables the groups depending on whether the day is today, and recomputes the
 * displayed prayer times. GetCurrentNamaz must run before disableFields, because it sets
 * currentNamaz, which disableFields reads. The static flags record unsaved radio changes; the tab,
 * notification, qibla and menu handlers read flag to decide whether to ask before leaving.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.model.UserPrayerLog;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;
import islam.pb.adhanalarm.Schedule;

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalTime;
import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedLogsFragment extends Fragment implements View.OnTouchListener {
    View view;
    /**
     * Set in onCreate, so the most recently created page wins; getInstance, showDialog and
     * backButtonWasPressed read it.
     */
    public static DetailedLogsFragment instance = null;
    FrameLayout left_button, right_button, done_button, back_button, calender_button;
    FrameLayout notification_button, qibla_btn, menu;
    RadioGroup fajrGroup, zuhurGroup, asrGroup, maghribGroup, ishaGroup;
    TextView asr_time, fajr_time, zuhur_time, maghrib_time, isha_time, locationField;
    TextView date_selected;
    private DatePickerDialog pickDate;
    /**
     * The picker's choice formatted as dd-MM-yyyy, with zero padding.
     */
    public String selectedDate;
    private SimpleDateFormat dateFormatter;
    /**
     * The day shown on the page. The arrows and the picker move it, while getNow, setNamazTimings
     * and the picker's start day read it.
     */
    Calendar c;
    SessionManager sessionManager;
    /**
     * Shared by every instance and set only by the one-argument constructor; a save started from
     * done moves it back to page 0.
     */
    public static ViewPager viewPager;
    private Schedule today;
    /**
     * The single fetch in flight. Each new fetch cancels this one first, so a cancelled task's
     * onCancelled runs instead of onPostExecute and an older day's reply never fills the groups.
     */
    private GetUserPrayerLog getUserPrayerLog;
    /**
     * Replaced only on the UI thread, in GetUserPrayerLog.onPostExecute.
     */
    ArrayList<UserPrayerLog> logList;
    /**
     * Index of the prayer in progress, from 0 to 5. It is set by GetCurrentNamaz and read by
     * disableFields.
     */
    int currentNamaz;
    int currentTab;
    int previousTab;
    /**
     * Flag to check before moving next
     */
    public static boolean flag = false;
    /**
     * Set by any radio change and cleared only when a save finishes. The left arrow reads it to
     * decide whether to save before stepping back.
     */
    public static boolean checkingIfClicked = false;
    /**
     * Made false only by a left-arrow save, so that save's completion leaves pageHistory alone and
     * then sets this back to true.
     */
    public static boolean backFlagCheck = true;

    /**
     * A public no-argument constructor lets the framework re-create the fragment.
     */
    public DetailedLogsFragment() {
    }

    /**
     * Sets the static pager, which is shared by every instance.
     */
    public DetailedLogsFragment(ViewPager pager) {
        viewPager = pager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_detailed_logs, container,
                false);
        sessionManager = new SessionManager(getActivity());
        done_button = (FrameLayout) view.findViewById(R.id.done_button);
        calender_button = (FrameLayout) view.findViewById(R.id.calender_button);
        right_button = (FrameLayout) view.findViewById(R.id.right_button);
        left_button = (FrameLayout) view.findViewById(R.id.left_button);
        date_selected = (TextView) view.findViewById(R.id.date_selected);
        fajrGroup = (RadioGroup) view.findViewById(R.id.fajr_group);
        zuhurGroup = (RadioGroup) view.findViewById(R.id.zuhur_group);
        asrGroup = (RadioGroup) view.findViewById(R.id.asar_group);
        maghribGroup = (RadioGroup) view.findViewById(R.id.maghrib_group);
        ishaGroup = (RadioGroup) view.findViewById(R.id.isha_group);

        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        c = Calendar.getInstance();
        logList = new ArrayList<>();

        fajr_time = (TextView) view.findViewById(R.id.fajr_time);
        zuhur_time = (TextView) view.findViewById(R.id.zuhur_time);
        asr_time = (TextView) view.findViewById(R.id.asr_time);
        maghrib_time = (TextView) view.findViewById(R.id.maghrib_time);
        isha_time = (TextView) view.findViewById(R.id.isha_time);
        locationField = (TextView) view.findViewById(R.id.location);
        Utility.setLocationOnTextView(locationField, getActivity());
        // Runs before any date is shown, so the first disableFields call has currentNamaz ready.
        GetCurrentNamaz();
        InitFlagEvents();
        // Replaces the touch listeners on the dashboard tabs and the click listeners on the
        // action-bar buttons with versions that check for unsaved answers.
        initActionEventForWithoutSaving();
        return view;
    }


    /**
     * To set radio Group flag
     */
    private void InitFlagEvents() {
        // Besides user taps, clearCheck and setChecked in GetUserPrayerLog also fire these
        // listeners, which is why that task resets flag after filling the groups.
        fajrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flag = true;
                checkingIfClicked = true;

            }
        });
        zuhurGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flag = true;
                checkingIfClicked = true;

            }
        });
        asrGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flag = true;
                checkingIfClicked = true;

            }
        });
        maghribGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flag = true;
                checkingIfClicked = true;

            }
        });
        ishaGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                flag = true;
                checkingIfClicked = true;

            }
        });
    }

    /**
     * To set event on Buttons
     */
    private void InitEvents() {
        // Runs every time the page becomes visible. It redraws c's day and starts its fetch, and
        // each setOnClickListener replaces the listener set on the previous visit.
        SetDateInView(c);
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flagC of 0 means that, once the save succeeds, the page returns to pager page
                // 0 with a confirmation.
                SetUserPrayerLog setuserlog = new SetUserPrayerLog(date_selected.getText().toString(), 0);
                setuserlog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing flag here drops any unsaved answers for the day being left, without a
                // prompt.
                flag = false;
                try {
                    // getNow is true only while c's day is before today, so stepping forward stops
                    // at today.
                    if (getNow()) {
                        c.add(Calendar.DATE, 1);
                        SetDateInView(c);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        calender_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is rebuilt on every click, so it opens on c's current day.
                setDateTimeField();
                pickDate.show();
            }
        });
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = false;
                // Unsaved answers are posted before stepping back, instead of being dropped as the
                // right arrow does.
                if (checkingIfClicked) {
                    backFlagCheck = false;
                    // The label is read before c moves, so the task posts for the day being left.
                    // A flagC of 1 makes it re-fetch the newly shown day once it finishes.
                    SetUserPrayerLog setuserlog = new SetUserPrayerLog(date_selected.getText().toString(), 1);
                    c.add(Calendar.DATE, -1);
                    SetDateInView(c);
                    setuserlog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    c.add(Calendar.DATE, -1);
                    SetDateInView(c);
                }


            }
        });
    }

    /**
     * Show date in TextView
     *
     * @param c
     */
    private void SetDateInView(Calendar c) {


        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so the third month reads 2 and is shown as 3.
        mMonth = mMonth + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        // The label has no zero padding (d/M/yyyy); both fetch and save split it on "/".
        date_selected.setText(mDay + "/" + mMonth + "/" + mYear);
        if (getUserPrayerLog != null) {
            getUserPrayerLog.cancel(true);
        }
        getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
        getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Passes year-month-day without padding; getIfDisable's yyyy-MM-dd parsing accepts single
        // digits.
        disableFields(mYear + "-" + mMonth + "-" + mDay);
        // setNamazTimings reads c, so c must already hold the new day.
        setNamazTimings();
    }

    /**
     * To get date from Calender
     */
    private void setDateTimeField() {

        // Does the same work as SetDateInView, but builds the label from dd-MM-yyyy, so here the
        // day and month are zero-padded. flag is not cleared here.
        pickDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Only year, month and day change; c keeps its time of day.
                c.set(year, monthOfYear, dayOfMonth);
                selectedDate = dateFormatter.format(c.getTime());
                String[] separated = selectedDate.split("-");
                date_selected.setText(separated[0] + "/" + separated[1] + "/" + separated[2]);

                if (getUserPrayerLog != null) {
                    getUserPrayerLog.cancel(true);
                }
                getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
                getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The pieces are reordered from day-month-year into the year-month-day form that
                // getIfDisable parses.
                disableFields(separated[2] + "-" + separated[1] + "-" + separated[0]);
                setNamazTimings();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Days after today cannot be picked.
        pickDate.getDatePicker().setMaxDate(System.currentTimeMillis());//get the current day
    }

    /**
     * Method to disable radio group
     *
     * @param group
     */
    public void disableGroup(RadioGroup group) {
        // Disables each child button and dims the whole group to 0.3 alpha. A group with no
        // children is left unchanged.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(false); // disable every radio button
            group.setAlpha((float) 0.3);
            group.invalidate();

        }
    }

    /**
     * Method to enable radio group
     *
     * @param group
     */
    public void enableGroup(RadioGroup group) {
        // Reverses disableGroup, re-enabling each child and restoring full opacity.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setEnabled(true);
            group.setAlpha(1);//remove disabled the transparency
            group.invalidate();
        }
    }

    /**
     * Method to check if the date is greater or less than current date
     *
     * @return
     * @throws ParseException
     */
    public boolean getNow() throws ParseException {
        boolean temp = false;
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only calendar days
        // are compared, in the default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date json_selected_date = new Date();

        String date_now_string = sdf.format(c.getTime());

        String date_string = sdf.format(json_selected_date);

        Date d2 = sdf.parse(date_string);

        Date d1 = sdf.parse(date_now_string);


        if (d1.compareTo(d2) > 0) {
            System.out.println("Date1 is after Date2");
        } else if (d1.compareTo(d2) < 0) {
            System.out.println("Date1 is before Date2");
            // Only a shown day earlier than today gives true; today or later gives false.
            temp = true;
        } else if (d1.compareTo(d2) == 0) {
            System.out.println("Date1 is equal to Date2");
            temp = false;
        } else {
            System.out.println("How to get here?");
            temp = true;
        }
        return temp;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // locationField and date_selected are null until onCreateView has run, hence the null
        // checks below.
        if (isVisibleToUser) {

            Utility.SetScreenForGoogleAnalytics(getActivity(), "Detailed Logs");

            // the prayer in progress may have moved on since the page was made
            GetCurrentNamaz();
            // InitEvents already starts a fetch through SetDateInView; the block below cancels it
            // and starts another for the same label.
            InitEvents();
            if (locationField != null) {
                Utility.setLocationOnTextView(locationField, getActivity());
            }
            if (date_selected != null) {
                if (getUserPrayerLog != null) {
                    getUserPrayerLog.cancel(true);
                }
                getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
                getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

            HomeActivity.getInstance().showHideActionBarBackButton(1);


        }
    }

    /**
     * Handles the back key press
     *
     * @param activity
     */
    public void backButtonWasPressed(Activity activity) {
        // Passes the static instance, not necessarily this object.
        Utility.showExitByBackKey(activity, getInstance());
    }

    public static DetailedLogsFragment getInstance() {
        return instance;
    }

    /**
     * To get Current prayer
     */
    public void GetCurrentNamaz() {
        // This value is overwritten below by the computation in the saved zone.
        int i = Schedule.today(getActivity()).nextTimeIndex();
        currentNamaz = i - 1;
        // The first two entries of the stored location are used as latitude and longitude.
        double lat = Preferences.getInstance(getActivity()).getLocation()[0];
        double lon = Preferences.getInstance(getActivity()).getLocation()[1];

        Log.i("tag3", "Lat " + lat + " Long " + lon);
        PrayTime prayers = new PrayTime();
        // The 24-hour format yields strings that the LocalTime constructor below can parse.
        prayers.setTimeFormat(prayers.Time24);
        prayers.setCalcMethod(prayers.MWL);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        Log.i("tag3", "date-->" + now.toString());
        // An unknown zone ID makes TimeZone.getTimeZone return GMT.
        cal.setTimeZone(TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone")));
        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Log.i("tag3", "TIME ZONE " + tz.toString());
        // mbCal reads the present instant in the saved zone, and its fields are copied into a
        // default-zone calendar, so cal1's fields show the saved zone's wall-clock date and time.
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
        // For zones with daylight saving, the current offset is used. Both keep the fraction:
        // +5:30 is 19,800,000 / 1000.0 / 3600.0 = 5.5.
        if (tz.useDaylightTime()) {
            Log.i("tag3", "EXEuting DST");
            hoursDiff = tz.getOffset(now.getTime()) / 1000.0 / 3600;
        } else {
            Log.i("tag3", "EXEuting OFFSET");
            hoursDiff = cal.getTimeZone().getRawOffset() / 1000.0 / 3600.0;
        }

        Log.i("tag3", "Hrs Diff " + hoursDiff);
        // These are the times for cal1's day at the stored position, using hoursDiff as the zone
        // offset.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal1, lat, lon, hoursDiff);

        ArrayList<PrayTime.PRAYER> prayerNames = prayers.getTimeNames();
        ArrayList<LocalTime> prayerTimesJoda = new ArrayList<>();
        // prayers[0]=fajhr
        for (int i1 = 0; i1 < prayerTimes.size(); i1++) {
            Log.i("tag3", "FIRST ONE i = " + i1 + " Time " + prayerNames.get(i1) + " - " + prayerTimes.get(i1));
            // Entry 4 is dropped, so seven computed times leave six entries, and the indexes after
            // it shift down by one.
            if (i1 != 4) {
                GregorianCalendar calendar = new GregorianCalendar();

                //create an instance of the LocalTime class
                LocalTime time = new LocalTime(prayerTimes.get(i1));
                Time t = new Time(time.toDateTimeToday().getMillis());

                calendar.setTime(t);
                calendar.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
                // Only the LocalTime is kept for the comparison that follows.
                prayerTimesJoda.add(time);
            }

        }

        for (int i2 = 0; i2 < prayerTimesJoda.size(); i2++) {
            Log.i("tag3", " JODA i = " + i2 + " Time " + prayerTimesJoda.get(i2).toString());

        }
        // Its hour, minute and second are the saved zone's wall clock, which getNextNamazIndex
        // compares with the list.
        Calendar currenTime = getCurrentTimeAccordingToTimeZone();
        Log.i("tag3", "Currrent Time " + currenTime.toString());
        int nextnamaz = getNextNamazIndex(currenTime, prayerTimesJoda);
        Log.i("tag3", "Capturend NExt Namaz   " + nextnamaz);
        // With six entries and the present moment between entries 2 and 3, the next index is 3 and
        // currentNamaz becomes 2.
        currentNamaz = nextnamaz - 1;
        // Both before the first entry and after the last, getNextNamazIndex returns 0, which gives
        // -1 here and is wrapped to 5.
        if (currentNamaz < 0) {
            currentNamaz = 5;
        }

    }


    /**
     * Method to get current day with time zone
     *
     * @return
     */
    private Calendar getCurrentTimeAccordingToTimeZone() {
        // Builds a calendar for the present moment whose hour, minute and second fields read as
        // the wall clock in the session's saved zone.
        Date now = new Date();
        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Calendar mbCal = new GregorianCalendar(tz);
        mbCal.setTimeInMillis(now.getTime());
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(now);
        cal1.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
        cal1.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
        cal1.set(Calendar.DAY_OF_MONTH, mbCal.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
        cal1.setTimeZone(tz);
        return cal1;
    }

    /**
     * Returns the index of the first entry later than the present moment. It expects a non-empty
     * list, since entry 0 is read at once.
     */
    private int getNextNamazIndex(Calendar cal, ArrayList<LocalTime> prayers) {
        // Seconds are kept. A moment exactly equal to a listed time counts as past it.
        LocalTime now = new LocalTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        Log.i("tag3", "Locl Time Now is " + now.toString() + " WITH HOUR IS:" + cal.get(Calendar.HOUR_OF_DAY));
        if (now.isBefore(prayers.get(0))) {
            //next namaz is 0 i.e fajhr
            return 0;
        } else {
            Log.i("tag3", "EXE 0");
            for (int i = 0; i < prayers.size(); i++) {
                // Matches from entry i up to, not including, entry i+1; the last entry has no
                // successor and never matches.
                if (!now.isBefore(prayers.get(i)) && i + 1 < prayers.size() && now.isBefore(prayers.get(i + 1))) {
                    // next namaz to come
                    return (i + 1);
                }
            }

        }
        // Reached only when the present moment is at or after the last entry.
        return 0;
    }


    /**
     * Returns true only when the given year-month-day string names today in the default zone.
     * Unpadded input such as a single-digit month parses as well.
     */
    public boolean getIfDisable(String date) throws ParseException {
        boolean temp = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date json_selected_date = new Date();
        String date_string = sdf.format(json_selected_date);
        Date d2 = null;

        try {
            d2 = sdf.parse(date_string);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date d1 = null;
        try {
            d1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d1.compareTo(d2) > 0) {
            System.out.println("Date1 is after Date2");
        } else if (d1.compareTo(d2) < 0) {
            System.out.println("Date1 is before Date2");
        } else if (d1.compareTo(d2) == 0) {
            System.out.println("Date1 is equal to Date2");
            temp = true;
        } else {
            System.out.println("How to get here?");
        }
        return temp;


    }

    /**
     * to disable radiogroup if cur day
     *
     * @param Date
     */
    public void disableFields(String Date) {
        try {
            if (getIfDisable(Date)) {
                for (int i = 0; i < 6; i++) {
                    if (currentNamaz < i) {


                        switch (i) {
                            case 0:
                                disableGroup(fajrGroup);
                                break;
                            case 1:
                                disableGroup(zuhurGroup);
                                break;
                            case 2:
                                disableGroup(zuhurGroup);
                                break;
                            case 3:
                                disableGroup(asrGroup);
                                break;
                            case 4:
                                disableGroup(maghribGroup);
                                break;
                            case 5:
                                disableGroup(ishaGroup);
                                break;
                            default:
                                break;
                        }

                    }
                }
            } else {
                // Groups disabled while today was shown are re-enabled when another day is shown.
                enableGroup(fajrGroup);
                enableGroup(zuhurGroup);
                enableGroup(asrGroup);
                enableGroup(maghribGroup);
                enableGroup(ishaGroup);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * To show the prayer times of the selected day
     */
    private void setNamazTimings() {
        double lat = Preferences.getInstance(getActivity()).getLocation()[0];
        double lon = Preferences.getInstance(getActivity()).getLocation()[1];
        PrayTime prayers = new PrayTime();
        // Uses the 12-hour format here because the strings are only displayed.
        prayers.setTimeFormat(prayers.Time12);
        prayers.setCalcMethod(prayers.MWL);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);

        Date now = new Date();
        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Calendar cal = new GregorianCalendar(tz);
        // Only the date changes; the time of day stays at the moment the calendar was created.
        cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        double hoursDiff;
        // The offset is taken at the present instant, not on the shown day.
        if (tz.useDaylightTime()) {
            Log.i("tag3", "EXEuting DST");
            hoursDiff = tz.getOffset(now.getTime()) / 1000.0 / 3600;
        } else {
            Log.i("tag3", "EXEuting OFFSET");
            hoursDiff = cal.getTimeZone().getRawOffset() / 1000.0 / 3600.0;
        }

        Log.i("tag3", "Hrs Diff " + hoursDiff);
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lon, hoursDiff);

        // Entries 1 and 4 of the result are not displayed.
        fajr_time.setText(prayerTimes.get(0));
        zuhur_time.setText(prayerTimes.get(2));
        asr_time.setText(prayerTimes.get(3));
        maghrib_time.setText(prayerTimes.get(5));
        isha_time.setText(prayerTimes.get(6));
    }

    /**
     * Method to warn before leaving without saving
     */
    private void initActionEventForWithoutSaving() {
        // Each of the first four tabs must carry a numeric string tag, because onTouch parses it
        // as the tab index.
        for (int i = 0; i < 4; i++) {
            DashboardParentFragment.getInstance().mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
        }
        notification_button = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.notification_button);
        notification_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showDialog returns true when a confirmation dialog has taken over, and if the
                // user confirms, the dialog carries out the same navigation using code -1.
                if (!showDialog(-1)) {
                    Utility.openFragment(getActivity(), new NotificationsFragment());
                }
            }
        });
        qibla_btn = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.qibla_button);
        qibla_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showDialog(-2)) {
                    Utility.openFragment(getActivity(), new QiblaCompassFragment());
                }
            }
        });
        menu = (FrameLayout) getActivity().getActionBar().getCustomView().findViewById(R.id.menu_button);
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showDialog(-3)) {
                    HomeActivity.getInstance().openDrawer();
                }
            }
        });
    }


    /**
     * Shows the confirmation only while flag is set and reports whether it did. The codes are -1
     * notifications, -2 qibla, -3 drawer, -4 pager page 0 on the same tab, and 0 or above a tab
     * index.
     */
    private boolean showDialog(int id) {
        boolean flag2 = false;
        if (flag) {
            showChangeDailog(getActivity(), getInstance(), id);
            flag2 = true;
        }
        return flag2;
    }

    /**
     * Yes clears flag and performs the navigation chosen by id. No only closes the dialog, so the
     * answers stay unsaved and flag stays set.
     */
    public void showChangeDailog(final Activity activity, final Fragment fragment, final int id) {
        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_notification_exit);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText(getString(R.string.alert));
        TextView removeText = (TextView) dialog.findViewById(R.id.dialog_text);
        removeText.setText(getString(R.string.leave_without_save));
        final Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
        dialogYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                dialog.dismiss();
                flag = false;
                if (id == -1) {
                    Utility.openFragment(getActivity(), new NotificationsFragment());
                } else if (id == -2) {
                    Utility.openFragment(getActivity(), new QiblaCompassFragment());
                } else if (id == -3) {
                    HomeActivity.getInstance().openDrawer();
                } else if (id == -4) {
                    // The last pageHistory entry is removed before reopening pager page 0, so
                    // history matches the page shown.
                    DashboardSalatParentFragment.pageHistory.pop();
                    DashboardSalatParentFragment.getInstance().openPager(0);
                } else {
                    DashboardParentFragment.getInstance().mTabHost.setCurrentTab(id);
                }
            }
        });
        Button dialogNoButton = (Button) dialog.findViewById(R.id.no_button);
        dialogNoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean state = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            previousTab = DashboardParentFragment.getInstance().mTabHost.getCurrentTab();
            currentTab = Integer.parseInt((String) v.getTag());
            if (previousTab == currentTab) {
                if (flag) {
                    state = showDialog(-4);
                } else {
                    // With no unsaved answers, touching the current tab returns to pager page 0
                    // and empties the history, and false lets the tab handle the touch as usual.
                    DashboardSalatParentFragment.getInstance().openPager(0);
                    DashboardSalatParentFragment.getInstance().pageHistory.clear();
                }
            } else {
                state = showDialog(currentTab);
            }
        }
        return state;
    }

    /**
     * Async Task
     */
    private class GetUserPrayerLog extends AsyncTask<String, String, String> {
        /**
         * Created on the UI thread with the activity current at construction.
         */
        JSONParser jParser = new JSONParser(getActivity());
        String date;
        JSONObject json = null;
        private CircularProgressBar pDialog;
        public JSONArray dataArray;
        // filled in the background and shown on the UI thread, so logList is never changed from two threads
        ArrayList<UserPrayerLog> fetched = new ArrayList<UserPrayerLog>();

        public GetUserPrayerLog(String date) {
            this.date = date;
        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar is looked up in the activity's layout, not in this fragment's view.
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {
            try {

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                String[] separated = date.split("/");
                // The label is reordered into year-month-day for the server, keeping whatever
                // padding it had.
                jsonParam.put("date", separated[2] + "-" + separated[1] + "-" + separated[0]);

                // getting JSON string from URL
                json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_PRAYER_LOG,
                        JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                boolean success = false;
                if (json != null && json.has("status")
                        && (json.getString("status")).equals("success")) {
                    success = true;
                }

                if (success) {

                    // Only a "success" reply fills the entries. After a failed request no
                    // answer is shown, rather than another day's.
                    dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject c = dataArray.getJSONObject(i);
                        UserPrayerLog individual_log = null;

                        individual_log = new UserPrayerLog(c.getInt("id"), c.getInt("user_id"), c.getInt("prayer_id"),
                                c.getInt("prayer_type"), c.getString("date"), null, null, null, false);
                        fetched.add(individual_log);
                    }

                }
            } catch (Exception e) {
                // An exception partway through leaves in fetched the entries read before it.
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            pDialog.setIndeterminate(false);

            try {
                // Functions of thread only works when fragment is attached to activty
                if (DetailedLogsFragment.this.isAdded()) {
                    // The list is replaced, not merged, so the previous day's entries never
                    // linger.
                    logList.clear();
                    logList.addAll(fetched);
                    UncheckAll();
                    if (logList != null && logList.size() > 0) {
                        for (int i = 0; i < logList.size(); i++) {
                            UserPrayerLog userLog = logList.get(i);
                            int pid = userLog.GetPrayerId();
                            int ptype = userLog.GetPrayerType();
                            // This is done for correct index
                            if (ptype == -1) {
                                ptype = 3;
                            } else if (ptype == 2) {
                                ptype = 1;
                            } else if (ptype == 1) {
                                ptype = 2;
                            }
                            if (ptype > 0) {
                                // Prayer ids 1 to 5 map to the fajr, zuhur, asr, maghrib and isha
                                // groups; other ids are ignored.
                                switch (pid) {
                                    case 1:
                                        ((RadioButton) fajrGroup
                                                .getChildAt(ptype - 1))
                                                .setChecked(true);
                                        break;
                                    case 2:
                                        ((RadioButton) zuhurGroup
                                                .getChildAt(ptype - 1))
                                                .setChecked(true);
                                        break;
                                    case 3:
                                        ((RadioButton) asrGroup
                                                .getChildAt(ptype - 1))
                                                .setChecked(true);
                                        break;
                                    case 4:
                                        ((RadioButton) maghribGroup
                                                .getChildAt(ptype - 1))
                                                .setChecked(true);
                                        break;
                                    case 5:
                                        ((RadioButton) ishaGroup
                                                .getChildAt(ptype - 1))
                                                .setChecked(true);
                                        break;

                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // The clearCheck and setChecked calls above triggered the group listeners, so
                    // flag is reset to reflect that nothing is unsaved.
                    flag = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /* For Making every group uncheck */
        private void UncheckAll() {
            fajrGroup.clearCheck();
            zuhurGroup.clearCheck();
            asrGroup.clearCheck();
            maghribGroup.clearCheck();
            ishaGroup.clearCheck();
        }
    }

    /**
     * Async Task for saving the prayer log
     */
    private class SetUserPrayerLog extends AsyncTask<String, String, String> {
        JSONParser jParser = new JSONParser(getActivity());
        private String date;
        private int flagC;
        int temp_prayer_id;
        JSONObject json = null;
        private CircularProgressBar pDialog;
        public JSONArray dataArray;

        public SetUserPrayerLog(String date, int flag) {
            this.date = date;
            flagC = flag;
        }

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);

        }

        @Override
        protected String doInBackground(String... args) {
            try {

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                String[] separated = date.split("/");
                jsonParam.put("date", separated[2] + "-" + separated[1] + "-" + separated[0]);
                JSONArray jsonArray = new JSONArray();


                // Prayer ids 1 to 5 follow the group order used by GetUserPrayerLog.
                for (int i = 1; i < 6; i++) {
                    JSONObject jsonObject;
                    int prayer_type = 0;
                    switch (i) {
                        case 1:
                            // With nothing checked, the checked id is -1, findViewById gives null,
                            // and indexOfChild then gives -1.
                            prayer_type = fajrGroup.indexOfChild(fajrGroup.findViewById(fajrGroup
                                    .getCheckedRadioButtonId()));
                            break;
                        case 2:
                            prayer_type = zuhurGroup.indexOfChild(zuhurGroup.findViewById(zuhurGroup
                                    .getCheckedRadioButtonId()));
                            break;
                        case 3:
                            prayer_type = asrGroup.indexOfChild(asrGroup.findViewById(asrGroup
                                    .getCheckedRadioButtonId()));
                            break;
                        case 4:
                            prayer_type = maghribGroup.indexOfChild(maghribGroup.findViewById(maghribGroup
                                    .getCheckedRadioButtonId()));
                            break;
                        case 5:
                            prayer_type = ishaGroup.indexOfChild(ishaGroup.findViewById(ishaGroup
                                    .getCheckedRadioButtonId()));
                            break;
                        default:
                            break;
                    }
                    Log.d("NOW CALLING", "compare donw with" + currentNamaz + "_" + i + "_" + prayer_type);
                    // Unanswered prayers are left out of the request. Child index 0 is sent as 2,
                    // 1 as 1, and 2 as -1.
                    if (prayer_type != -1) {
                        jsonObject = new JSONObject();
                        if (prayer_type == 0) {
                            prayer_type = 2;
                        } else if (prayer_type == 1) {
                            prayer_type = 1;
                        } else if (prayer_type == 2) {
                            prayer_type = -1;
                        }
                        jsonObject.put("prayer_id", i);
                        // Ends as the highest answered prayer id, which is the one passed to
                        // logPrayerForNoAlert.
                        temp_prayer_id = i;
                        jsonObject.put("prayer_type", prayer_type);
                        jsonArray.put(jsonObject);

                    }

                }
                jsonParam.put("prayers", jsonArray);
                Log.d("HERE", jsonParam.toString());
                // getting JSON string from URL
                json = jParser.makeHttpRequest(ControllerConstants.URL_SET_USER_PRAYER_LOG,
                        JSONParser.REQUEST_TYPE.POST, jsonParam, "");


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            pDialog.setIndeterminate(false);
            boolean saved = json != null && json.optString("status").equals("success");
            // A failed save is told; from done the page stays with its answers unsaved.
            if (!saved && isAdded()) {
                Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
                // A failed save from done stops here; a left-arrow save carries on so the flags
                // are reset and the new day is fetched.
                if (flagC != 1)
                    return;
            }

            try {
                Date now_temp = new Date();

                // The d/M/yyyy pattern parses both the padded label from the picker and the
                // unpadded one from SetDateInView.
                SimpleDateFormat df1 = new SimpleDateFormat("d/M/yyyy");
                Date date_temp = new Date();
                try {
                    date_temp = df1.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only a successful save for today reaches logPrayerForNoAlert.
                if (saved && df1.format(now_temp).equals(df1.format(date_temp))) {
                  Utility.logPrayerForNoAlert(temp_prayer_id, getActivity());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A left-arrow save, which has backFlagCheck set to false, skips the pop and restores
            // the flag instead.
            if (!DashboardSalatParentFragment.pageHistory.empty() && backFlagCheck) {
                DashboardSalatParentFragment.pageHistory.pop();
            } else {
                backFlagCheck = true;
            }

            checkingIfClicked = false;
            flag = false;
            // For a left-arrow save, the label already shows the earlier day, so that day is
            // fetched again after the post.
            if (flagC == 1) {
                if (getUserPrayerLog != null) {
                    getUserPrayerLog.cancel(true);
                }
                getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
                getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isAdded()) {
                // only while the page is still shown

                viewPager.setCurrentItem(0);
                ((DashboardSalatParentFragment) getParentFragment()).openPager(0);
                // The confirmation appears only for a save started from done that reaches this
                // point, either saved or left unmarked by the failure branch above.
                Utility.showCustomToast(getActivity(), getString(R.string.settings_saved), Utility.TOAST_TYPE.COMPLETE);
            }


        }
    }
}
