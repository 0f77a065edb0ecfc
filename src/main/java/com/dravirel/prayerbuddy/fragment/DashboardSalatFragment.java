/*
 * Shows one day's prayer dashboard: prayer times computed from the stored location and the session
 * time zone, a live countdown to the next prayer, the selected day's logged prayers, and a weekly
 * summary of target, friends and rank. onCreateView looks up the views and wires the listeners,
 * then runs setNamazTimeAndTimers, SetDateInView and fetchData in that order. SetDateInView and
 * the date picker start a GetUserPrayerLog for the shown date. GetUserWeekLog fills the summary
 * and then starts another GetUserPrayerLog. The calendar c holds the selected date, currentNamaz
 * holds the prayer now in progress and is read by the save and fetch tasks, and getUserPrayerLog
 * holds the newest day request, which is cancelled whenever a newer one replaces it.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.sql.Time;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lives inside a ViewPager under DashboardSalatParentFragment, whose openPager receives the page
 * index each navigation button asks for.
 */
public class DashboardSalatFragment extends Fragment {

    private SimpleDateFormat dateFormatter;
    private DatePickerDialog pickDate;

    /* intialization */
    FrameLayout fjr, zhr, asr;
    LinearLayout mgh, isha;
    /**
     * Set to true in setNamazTimeAndTimers when the current prayer wraps around to the last name
     * in the list. Because it is static, every instance sees the same value.
     */
    public static boolean ishaLateFlag = false;

    /**
     * The selected date. The left and right buttons and the picker move it, and the timings, the
     * day-log request and the next-prayer calculation read its year, month and day.
     */
    Calendar c;
    FrameLayout left_button, right_button, calender_button;
    TextView date_selected;
    /**
     * Written only by the date picker, as dd-MM-yyyy text built with dateFormatter.
     */
    public String selectedDate;
    /**
     * logList holds the entries of the currently shown day and is replaced whole by each finished
     * GetUserPrayerLog.
     */
    ArrayList<UserPrayerLog> logList, prayerLogList;
    /**
     * One checkbox per prayer, ticked when the day's log holds that prayer id with a positive
     * type.
     */
    CheckBox fajrState, zuhurState, asrState, maghribState, ishaState;
    RadioGroup namaz_state;
    RadioButton alone, jammat;
    SessionManager sessionManager;
    /**
     * savebutton and currentDate trade places: a radio choice shows the save button, and a
     * successful save brings the date back.
     */
    TextView savebutton, currentDate;
    Button share_button, user_rank;
    private Button targetButton;
    private Button friends_prayed, friends_prayed_count;
    private Button detailedLogsButton;
    private Button user_prayers;
    /**
     * Prayer type chosen on the radio buttons, 1 for alone and 2 for congregation. It stays at the
     * int default of 0 until one of them is clicked.
     */
    int ptype;
    Resources res;
    /**
     * The newest day-log request. It is cancelled before a new one starts, so a slow older reply
     * does not reach onPostExecute and cannot overwrite the newer day.
     */
    private GetUserPrayerLog getUserPrayerLog;
    ViewPager viewPager;
    /**
     * Position in timeNames of the prayer now in progress, set by setNamazTimeAndTimers. It is
     * sent as prayer_id on save and in the weekly request, and it is compared with log entries.
     */
    int currentNamaz;
    /**
     * Six names in the order Fajr, Sunrise, Zuhur, Asr, Maghrib, Isha. They are matched by
     * position to the six times kept in prayerTimesJoda.
     */
    private ArrayList<PrayTime.PRAYER> timeNames;
    /**
     * True when the current time is past the last prayer of the day, so the countdown targets Fajr
     * on the following day.
     */
    private boolean nextFajr;

    /**
     * current_namaz_name shows the prayer in progress, next_namaz_time_left shows hh:mm until the
     * next one, and next_namaz_time_unit shows mins or hrs.
     */
    TextView current_namaz_name, next_namaz_time_left, next_namaz_time_unit;
    TextView fajr_time, zuhur_time, asr_time, maghrib_time, isha_time;
    TextView locationField;

    LinearLayout timeRemaingLayout, prayerLogLayout;

    /**
     * The only countdown. It is cancelled and replaced on every run of setNamazTimeAndTimers so
     * that just one timer writes the remaining time.
     */
    private CountDownTimer cdTimer;

    /**
     * Kept between onCreateView calls so the previous view can be detached from its old parent
     * before a new one is inflated.
     */
    View view;

    /**
     * The framework re-creates fragments through this public no-argument constructor.
     */
    public DashboardSalatFragment() {
    }

    public DashboardSalatFragment(ViewPager viewPager) {
        super();
        this.viewPager = viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view left over from an earlier onCreateView may still be attached to a parent, so it
        // is removed from that parent first.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }
        try {
            view = inflater.inflate(R.layout.fragment_dashboard_salat_child_1, container, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        timeRemaingLayout = (LinearLayout) view.findViewById(R.id.timeRemaingLayout);
        prayerLogLayout = (LinearLayout) view.findViewById(R.id.prayerLogLayout);

        // The order here must match the order of prayerTimesJoda built in setNamazTimeAndTimers,
        // because currentNamaz indexes both lists.
        timeNames = new ArrayList<PrayTime.PRAYER>();
        timeNames.add(PrayTime.PRAYER.Fajr);
        timeNames.add(PrayTime.PRAYER.Sunrise);
        timeNames.add(PrayTime.PRAYER.Zuhur);
        timeNames.add(PrayTime.PRAYER.Asr);
        timeNames.add(PrayTime.PRAYER.Maghrib);
        timeNames.add(PrayTime.PRAYER.Isha);
        // Records this screen by name through Utility.
        Utility.SetScreenForGoogleAnalytics(getActivity(), "Dashboard Salaat");

        fjr = (FrameLayout) view.findViewById(R.id.fjr);
        zhr = (FrameLayout) view.findViewById(R.id.zhr);
        asr = (FrameLayout) view.findViewById(R.id.asr);
        mgh = (LinearLayout) view.findViewById(R.id.magh);
        isha = (LinearLayout) view.findViewById(R.id.isha);

        jammat = (RadioButton) view.findViewById(R.id.jamat_radio_button);
        alone = (RadioButton) view.findViewById(R.id.alone_radio_button);
        namaz_state = (RadioGroup) view.findViewById(R.id.namaz_state);

        // Supplies the user id, the time zone key "time_zone" and the stored namaz state that the
        // other methods read.
        sessionManager = new SessionManager(getActivity());

        logList = new ArrayList<UserPrayerLog>();
        prayerLogList = new ArrayList<UserPrayerLog>();

        fajrState = (CheckBox) view.findViewById(R.id.fajrState);
        zuhurState = (CheckBox) view.findViewById(R.id.zuhurState);
        asrState = (CheckBox) view.findViewById(R.id.asrState);
        maghribState = (CheckBox) view.findViewById(R.id.maghribState);
        ishaState = (CheckBox) view.findViewById(R.id.ishaState);
        savebutton = (TextView) view.findViewById(R.id.savebutton);
        user_rank = (Button) view.findViewById(R.id.user_rank);

        // initEvents sets listeners on fjr, zhr, asr, mgh and isha, so those views must already be
        // looked up by this point.
        initEvents();

        currentDate = (TextView) view.findViewById(R.id.currentDate);
        locationField = (TextView) view.findViewById(R.id.location);

        // The header shows today's date and the stored location, independent of the date selected
        // below.
        Utility.setDateOnTextView(currentDate);
        Utility.setLocationOnTextView(locationField, getActivity());

        calender_button = (FrameLayout) view.findViewById(R.id.calender_button);
        right_button = (FrameLayout) view.findViewById(R.id.right_button);
        left_button = (FrameLayout) view.findViewById(R.id.left_button);
        date_selected = (TextView) view.findViewById(R.id.date_selected);
        // Locale.US keeps the digits ASCII, so the picker's output always splits into three parts
        // on "-".
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        /* capturing the selected date */
        c = Calendar.getInstance();

        current_namaz_name = (TextView) view.findViewById(R.id.current_namaz_name);
        next_namaz_time_left = (TextView) view.findViewById(R.id.next_namaz_time_left);
        next_namaz_time_unit = (TextView) view.findViewById(R.id.next_namaz_time_unit);

        fajr_time = (TextView) view.findViewById(R.id.fajr_time);
        zuhur_time = (TextView) view.findViewById(R.id.zuhur_time);
        asr_time = (TextView) view.findViewById(R.id.asr_time);
        maghrib_time = (TextView) view.findViewById(R.id.maghrib_time);
        isha_time = (TextView) view.findViewById(R.id.isha_time);


        share_button = (Button) view.findViewById(R.id.share_button);

        // Sends a fixed plain-text message with a subject through ACTION_SEND and lets the system
        // chooser pick the target app.
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String shareText = Html.fromHtml("<p> Complete Muslim Android App: http://mobile.appsite.example/complete-muslim/assets/images/share-image.png</p>").toString();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Complete Muslim");
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });

        // Like most navigation handlers here, it clears DetailedLogsFragment.flag before leaving
        // this page.
        user_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                Utility.openFragment(getActivity(), new LeadersBoardFragment());
            }
        });

        // Each navigation button passes the index that its target page has in the parent's pager:
        // 5 here, 2 for both friends buttons, 4 for the target and 1 for the detailed logs and
        // prayer tiles.
        user_prayers = (Button) view.findViewById(R.id.user_prayers);
        user_prayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(5); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        friends_prayed_count = (Button) view.findViewById(R.id.friends_prayed_count);
        friends_prayed_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardSalatParentFragment.getInstance().openPager(2); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        friends_prayed = (Button) view.findViewById(R.id.friends_prayed);
        friends_prayed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(2); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        targetButton = (Button) view.findViewById(R.id.targetButton);
        targetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(4); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        detailedLogsButton = (Button) view.findViewById(R.id.detailedLogsButton);
        detailedLogsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen

            }
        });

        // Calendar.add rolls the month and year as needed, so 31 December steps to 1 January of
        // the next year. SetDateInView then rewrites the text, refetches the log and recomputes
        // the timings.
        right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    c.add(Calendar.DATE, 1);
                    SetDateInView(c);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });

        // A new dialog is built on every click so it opens on whatever date c holds at that
        // moment.
        calender_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDateTimeField();
                pickDate.show();
            }
        });

        // One day back, with the same rollover as the forward button, so 1 March steps to the last
        // day of February.
        left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                c.add(Calendar.DATE, -1);
                SetDateInView(c);
            }
        });

        // Choosing congregation sets type 2 and shows the save button in place of the date.
        // Nothing is sent until save is pressed.
        jammat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savebutton.setVisibility(View.VISIBLE);
                currentDate.setVisibility(View.GONE);
                ptype = 2;
            }
        });

        // Choosing alone sets type 1, with the same swap of the save button and the date.
        alone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savebutton.setVisibility(View.VISIBLE);
                currentDate.setVisibility(View.GONE);
                ptype = 1;
            }
        });

        // Sends currentNamaz and ptype as they stand at click time. The thread-pool executor lets
        // this run alongside the other tasks instead of queuing behind them.
        savebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SetUserPrayerLog setuserlog = new SetUserPrayerLog(currentNamaz, ptype);
                setuserlog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        });

        // The timers run first because they set currentNamaz, which the day-log handling compares
        // against and the weekly request sends.
        setNamazTimeAndTimers();
        SetDateInView(c);
        fetchData();
        DetailedLogsFragment.flag = false;

        return view;
    }

    /**
     * Gives each of the five prayer tiles the same action: clear the flag and open pager page 1.
     */
    private void initEvents() {
        fjr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        zhr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        asr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        mgh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen
            }
        });

        isha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailedLogsFragment.flag = false;
                DashboardSalatParentFragment.getInstance().openPager(1); // passing
                // int
                // for
                // salat
                // screen
            }
        });
    }

    /**
     * Returns true only when the selected day is before today. Both dates are formatted as
     * yyyy-MM-dd and parsed back, which drops the time of day: c yesterday at 23:00 against now at
     * 08:00 gives true, and c today at 23:00 gives false because both become midnight of the same
     * day.
     */
    public boolean getNow() throws ParseException {
        boolean result = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date d = new Date();

        String selectedDate = sdf.format(c.getTime());
        String today = sdf.format(d);

        Date date2 = sdf.parse(today);
        Date date1 = sdf.parse(selectedDate);
        if (date1.compareTo(date2) > 0) {
            System.out.println("Date1 is after Date2");
        } else if (date1.compareTo(date2) < 0) {
            result = true;
            System.out.println("Date1 is before Date2");
        } else if (date1.compareTo(date2) == 0) {
            System.out.println("Date1 is equal to Date2");
        } else {
            result = true;
            System.out.println("How to get here?");
        }


        return result;

    }

    // rendering date in text view field
    private void SetDateInView(Calendar c) {

        // Calendar months are 0-based, so March (2) becomes 3. The text has no zero padding, for
        // example 5/3/yyyy.
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        mMonth = mMonth + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        date_selected.setText(mDay + "/" + mMonth + "/" + mYear);

        // Cancelling the pending request means only the newest date's reply updates the
        // checkboxes.
        if (getUserPrayerLog != null) {
            getUserPrayerLog.cancel(true);
        }

        // The request date is taken back from the shown text, which GetUserPrayerLog splits on
        // "/".
        getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
        getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        /**
         * to handle namaz timings
         */
        setNamazTimings();
    }

    /**
     * The picker opens on the date in c and writes the choice back into c, keeping its time of
     * day. It refreshes the prayer timings and fetches that day's log, and the shown text is
     * zero-padded dd/MM/yyyy.
     */
    private void setDateTimeField() {
        pickDate = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                c.set(year, monthOfYear, dayOfMonth);
                selectedDate = dateFormatter.format(c.getTime());
                String[] separated = selectedDate.split("-");
                date_selected.setText(separated[0] + "/" + separated[1] + "/" + separated[2]);
                setNamazTimings();
                // The same cancel-then-start step as in SetDateInView, using the zero-padded text
                // just set.
                if (getUserPrayerLog != null) {
                    getUserPrayerLog.cancel(true);
                }
                getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
                getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Fills the five time labels for the date in c, in 12-hour form, using the stored latitude and
     * longitude and the session time zone. It uses the same method, Asr rule and high-latitude
     * rule as setNamazTimeAndTimers.
     */
    private void setNamazTimings() {

        double latitude = Preferences.getInstance(getActivity()).getLocation()[0];
        double longitude = Preferences.getInstance(getActivity()).getLocation()[1];

        PrayTime prayers = new PrayTime();
        prayers.setTimeFormat(prayers.Time12);
        prayers.setCalcMethod(prayers.MWL);
        prayers.setAsrJuristic(prayers.Shafii);
        prayers.setAdjustHighLats(prayers.AngleBased);

        // Seven zeros leave every computed time unshifted.
        int[] offsets = {0, 0, 0, 0, 0, 0, 0};
        prayers.tune(offsets);
        Date now = new Date();

        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Calendar cal = new GregorianCalendar(tz);

        // Only the year, month and day are copied from c. The time of day stays at the current
        // moment in tz.
        cal.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        double hoursDiff;

        // Zones with daylight saving use the offset in effect now, other zones the raw offset;
        // both as a fraction, so 19,800,000 ms gives 5.5.
        if (tz.useDaylightTime()) {
            Log.i("tag3", "EXEuting DST");
            int milis = tz.getOffset(now.getTime());
            hoursDiff = ((milis / 1000.0) / 3600);
        } else {
            Log.i("tag3", "EXEuting OFFSET");
            int rawoff = cal.getTimeZone().getRawOffset();
            hoursDiff = ((rawoff / 1000.0) / 3600.0);
        }

        Log.i("tag3", "Hrs Diff " + hoursDiff);

        // The list is read at indices 0, 2, 3, 5 and 6 for the five labels. Indices 1 and 4 are
        // not shown here.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, latitude, longitude, hoursDiff);

        fajr_time.setText(prayerTimes.get(0));
        zuhur_time.setText(prayerTimes.get(2));
        asr_time.setText(prayerTimes.get(3));
        maghrib_time.setText(prayerTimes.get(5));
        isha_time.setText(prayerTimes.get(6));

    }

    /**
     * Computes today's times for the session time zone and finds the current and next prayer. It
     * shows the current name, hides the panels during Sunrise, and starts a countdown that ticks
     * once a minute. When the countdown finishes it calls this method again, so the display moves
     * on to the next prayer without any user action.
     */
    public void setNamazTimeAndTimers() {
        // Reset on every run so that only a run which finds no later prayer today targets
        // tomorrow's Fajr.
        nextFajr = false;
        double latitude = Preferences.getInstance(getActivity()).getLocation()[0];
        double longitude = Preferences.getInstance(getActivity()).getLocation()[1];

        Log.i("tag3", "Lat " + latitude + " Long " + longitude);
        PrayTime prayers = new PrayTime();
        // The 24-hour strings are parsed below by the LocalTime string constructor, so this format
        // must stay 24-hour.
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
        // cal is used only for the session zone's raw offset in the branch below.
        cal.setTimeZone(TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone")));

        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Log.i("tag3", "TIME ZONE " + tz.toString());
        // mbCal holds this moment in the session zone. cal1 copies its wall-clock fields into a
        // default-zone calendar. With the device on UTC at 20:00 and a session zone of +05:30,
        // cal1 reads 01:30 on the next day.
        Calendar mbCal = new GregorianCalendar(tz);
        mbCal.setTimeInMillis(now.getTime());
        Calendar cal1 = Calendar.getInstance();

        cal1.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
        cal1.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
        cal1.set(Calendar.DATE, mbCal.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));

        double hoursDiff;

        if (tz.useDaylightTime()) {
            Log.i("tag3", "EXEuting DST");
            int milis = tz.getOffset(now.getTime());
            hoursDiff = ((milis / 1000.0) / 3600);
        } else {
            Log.i("tag3", "EXEuting OFFSET");
            int rawoff = cal.getTimeZone().getRawOffset();
            hoursDiff = ((rawoff / 1000.0) / 3600.0);
        }

        Log.i("tag3", "Hrs Diff " + hoursDiff);

        // Times are computed for the session zone's current date, not for the selected date in c.
        ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal1, latitude, longitude, hoursDiff);

        ArrayList<PrayTime.PRAYER> prayerNames = prayers.getTimeNames();

        ArrayList<LocalTime> prayerTimesJoda = new ArrayList<LocalTime>();
        for (int i = 0; i < prayerTimes.size(); i++) {

            Log.i("tag3", "FIRST ONE i = " + i + " Time " + prayerNames.get(i) + " - " + prayerTimes.get(i));

            // Entry 4 is left out, so the six kept times line up by position with the six names in
            // timeNames.
            if (i == 4) {
                continue;
            } else {

                GregorianCalendar now2 = new GregorianCalendar();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH); // months are numbered
                // 0,1,2..11
                Log.i("tag", "Month -- > " + c.get(Calendar.MONTH));
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Each string such as "05:12" becomes a LocalTime with no date or zone.
                // Comparisons and the countdown work on wall-clock time only.
                LocalTime localTime = new LocalTime(prayerTimes.get(i));
                now2.set(mYear, mMonth, mDay);
                now2.setTime(new Time(localTime.toDateTimeToday().getMillis()));
                now2.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
                prayerTimesJoda.add(localTime);
            }

        }

        for (int j = 0; j < prayerTimesJoda.size(); j++) {
            Log.i("tag3", " JODA i = " + j + " Time " + prayerTimesJoda.get(j).toString());
        }

        // capture the current time and start a countdown for the time left
        // until the next Adhan

        Calendar currentTime2 = getCurrentTimeAccordingToTimeZone();
        Log.i("tag3", "Currrent Time " + currentTime2.toString());

        // Returns the index of the next time, or -1 when the current time is at or past the last
        // entry.
        int nextNamazIndex = getNextNamazIndex(currentTime2, prayerTimesJoda);
        Log.i("tag3", "Capturend NExt Namaz   " + nextNamazIndex);


        // The day name comes from the device's default locale and zone and is compared with the
        // English word "Friday".
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");

        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);

        try {
            GregorianCalendar now1 = new GregorianCalendar();
            now1.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
            // The current prayer is the one before the next. Next 3 gives 2 (Zuhur). Next 0
            // (before Fajr) gives -1, and next -1 (after the last time) gives -2. Both of those
            // wrap to 5, Isha, and set ishaLateFlag.
            currentNamaz = nextNamazIndex - 1;

            if (currentNamaz < 0) {
                currentNamaz = timeNames.size() - 1;
                ishaLateFlag = true;
            }
            // After the last time of the day, the countdown aims at entry 0, Fajr, one day ahead.
            if (nextNamazIndex < 0) {
                nextNamazIndex = 0;
                nextFajr = true;
            }

            final LocalTime nextTime = prayerTimesJoda.get(nextNamazIndex);


            // On Friday at index 2 (Zuhur), the label also gets the jummah string after a slash.
            if (dayOfTheWeek.equals("Friday")) {
                if (currentNamaz == 2) {
                    current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz), getActivity()) + "/" + getString(R.string.jummah));
                } else {
                    current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz), getActivity()) + "");
                }
            } else {
                current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz), getActivity()) + "");
            }

            // At index 1 (Sunrise), no prayer is active. The timer and log panels are made
            // INVISIBLE, which keeps their space in the layout.
            if (timeNames.get(currentNamaz).equals(PrayTime.PRAYER.Sunrise)) {
                current_namaz_name.setText(getString(R.string.no_active_prayer));
                timeRemaingLayout.setVisibility(View.INVISIBLE);
                prayerLogLayout.setVisibility(View.INVISIBLE);
            } else {
                timeRemaingLayout.setVisibility(View.VISIBLE);
                prayerLogLayout.setVisibility(View.VISIBLE);
            }

            DateTimeFormat.forPattern("hh:mm a");

            // The current time comes from the zone-adjusted calendar, so it is the session zone's
            // wall clock.
            LocalTime localTime = new LocalTime(currentTime2.get(Calendar.HOUR_OF_DAY), currentTime2.get(Calendar.MINUTE), currentTime2.get(Calendar.SECOND));

            Log.i("tag3", "NOW IS -->" + localTime.toString());

            long diffInMillis;

            // LocalTime prints as HH:mm:ss.SSS, and parse reads the leading HH:mm:ss. Both values
            // land on the same epoch day before the target moves one day on: 21:00:00 to 05:00
            // becomes 8 hours, 28,800,000 ms.
            if (nextFajr) {
                // next Fajr is on the following day
                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                String str1 = localTime + "";
                String str2 = nextTime + "";
                Date date1 = format.parse(str1);
                Date date2 = format.parse(str2);
                date2.setDate(date1.getDate() + 1);

                diffInMillis = date2.getTime() - date1.getTime();

            } else {
                // minutesBetween counts whole minutes and drops leftover seconds: 13:00:30 to
                // 15:45 is 164 minutes, or 9,840,000 ms.
                diffInMillis = TimeUnit.MINUTES.toMillis(Minutes.minutesBetween(localTime, nextTime).getMinutes());

            }
            Log.i("tag3", "MINUESTES REMAINING ARE: " + diffInMillis);
            Log.i("tag3", "MINUESTES BETWEEN ARE: " + Minutes.minutesBetween(localTime, nextTime).getMinutes());

            // Less than a whole minute left gives 0. For example, 15:44:30 to 15:45 runs a
            // one-minute timer showing 00:00, whose finish recomputes everything.
            if (diffInMillis <= 0) {
                diffInMillis = 60000;
                next_namaz_time_left.setText(String.format("%02d:%02d", 0, 0));
            }

            // Below 60 whole minutes the unit reads mins, otherwise hrs.
            if (Minutes.minutesBetween(localTime, nextTime).getMinutes() < 60) {
                next_namaz_time_unit.setText(getActivity().getString(R.string.mins));
            } else {
                next_namaz_time_unit.setText(getActivity().getString(R.string.hrs));
            }

            // Stops the previous countdown so two timers never write the label at once.
            if (cdTimer != null) {
                cdTimer.cancel();
                cdTimer = null;
            }

            // Ticks every 60,000 ms, with the first tick at start, and counts down the whole
            // difference.
            cdTimer = new CountDownTimer(diffInMillis, 60000) {
                public void onTick(long millisUntilFinished) {
                    // The remaining time is split into days, hours and minutes. 9,840,000 ms is
                    // 9,840 s, which is 2 hours and 44 minutes and shows as "02:44". Whole days
                    // are removed from the hour count but not shown.
                    int days = (int) (millisUntilFinished / 1000 / 86400);
                    int hours = (int) ((millisUntilFinished / 1000 - (days * 86400)) / 3600);
                    int minutes = (int) ((millisUntilFinished / 1000 - ((days * 86400) + (hours * 3600))) / 60);


                    Log.i("tag3", "min " + minutes);
                    next_namaz_time_left.setText(String.format("%02d" + ":" + "%02d", hours, minutes));
                }

                // At the prayer time the method runs again, which advances the current prayer and
                // starts the next countdown.
                public void onFinish() {

                    setNamazTimeAndTimers();
                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only the stored index changes here. The label already shows the name for index 0, while
        // later saves and weekly fetches send 1.
        if (currentNamaz == 0) {
            currentNamaz = 1;
        }


    }

    /**
     * Returns the index of the next prayer in prayerTimesJoda. It is 0 when now is before the
     * first time, i + 1 when now lies from entry i up to, not including, entry i + 1, and -1
     * otherwise, which covers times from the last entry on. Example with
     * 05:00, 06:20, 12:30, 15:45, 18:30, 19:50: 13:00 gives 3, 04:00 gives 0, and 21:00 gives -1.
     * The list must be sorted ascending and non-empty, since get(0) throws on an empty list.
     */
    private int getNextNamazIndex(Calendar currentTime,
                                  ArrayList<LocalTime> prayerTimesJoda) {
        // Built from the calendar's fields, so the comparison uses the session zone's hour, minute
        // and second and ignores the date.
        LocalTime timeNow = new LocalTime(currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), currentTime.get(Calendar.SECOND));
        Log.i("tag3", "Locl Time Now is " + timeNow.toString() + " WITH HOUR IS:" + currentTime.get(Calendar.HOUR_OF_DAY));

        // before Fajr the next prayer is Fajr (0); after the last prayer -1
        if (!timeNow.isBefore(prayerTimesJoda.get(0))) {
            Log.i("tag3", "EXE 0");
            for (int i = 0; i < prayerTimesJoda.size(); i++) {

                if (!timeNow.isBefore(prayerTimesJoda.get(i))) {
                    if (i + 1 < prayerTimesJoda.size()) {
                        if (timeNow.isBefore(prayerTimesJoda.get(i + 1))) {
                            return i + 1;
                        }
                    }
                }

            }

            return -1;
        }

        return 0;
    }

    /**
     * Returns a calendar whose fields hold the session zone's local date and time. Callers read
     * its hour, minute and second. It copies the fields the same way setNamazTimeAndTimers does
     * and then sets the zone to tz.
     */
    private Calendar getCurrentTimeAccordingToTimeZone() {
        Date now = new Date();
        TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
        Calendar mbCal = new GregorianCalendar(tz);
        mbCal.setTimeInMillis(now.getTime());
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(now);
        cal1.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
        cal1.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
        cal1.set(Calendar.DATE, mbCal.get(Calendar.DAY_OF_MONTH));
        cal1.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
        cal1.setTimeZone(tz);

        return cal1;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Posts one entry, the current prayer and its type, for the user and today's date, then
     * updates the save controls and local state on success.
     */
    private class SetUserPrayerLog extends AsyncTask<String, String, String> {

        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;
        private CircularProgressBar pDialog;
        /**
         * Copies taken when the task is built, so later radio clicks do not change a save already
         * under way.
         */
        private int ptype;
        private int prayer_id;

        public JSONArray dataArray;

        public SetUserPrayerLog(int currentNamaz, int ptype) {
            this.prayer_id = currentNamaz;
            this.ptype = ptype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress bar sits in the activity's layout and is shared by all three tasks.
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        /**
         * sends the logged prayer for today to the server
         */
        @Override
        protected String doInBackground(String... args) {

            // The date sent is the device's today in its default zone, written without padding as
            // yyyy-M-d, whatever day the dashboard shows.
            Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH); // months are numbered 0,1,2..11
            mMonth = mMonth + 1;
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            try {

                // Building Parameters
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                jsonParam.put("date", mYear + "-" + mMonth + "-" + mDay);

                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject = new JSONObject();

                jsonObject.put("prayer_id", prayer_id);
                jsonObject.put("prayer_type", ptype);

                jsonArray.put(jsonObject);

                jsonParam.put("prayers", jsonArray);

                Log.d("HERE", jsonParam.toString());

                // Any exception leaves json null, and onPostExecute treats that as a failure.
                json = jParser.makeHttpRequest(ControllerConstants.URL_SET_USER_PRAYER_LOG, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.setIndeterminate(false);
            // A failed save keeps the choice and the save button, with a warning, and nothing is
            // marked as logged.
            if (json == null || !json.optString("status").equals("success")) {
                Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
                return;
            }

            try {

                // On success the save button hides and the date returns until a radio button is
                // clicked again.
                savebutton.setVisibility(View.GONE);
                currentDate.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs only after the server confirms, with the same prayer_id that was sent.
            Utility.logPrayerForNoAlert(prayer_id, getActivity());

        }

    }

    /**
     * Restores the radio choice from the stored namaz state, written as "id_type" such as "2_1".
     * Only when the id equals currentNamaz does type 1 check child 0, type 2 check child 1 and
     * type 3 clear the group. Any other id leaves the group cleared.
     */
    private void showStateOfNamaz() {

        if (namaz_state != null) {

            namaz_state.clearCheck();
            // then we compare with what we have in preference and
            // display

            String namaz = sessionManager.getNamazState(); // 1_2
            Log.d("NOW CALLING", "NAMAZ IN LOCAL IS " + namaz + "AND CURRENT NAMAZ" + currentNamaz);

            if (!namaz.equals("")) {
                String[] separatedNamazId = namaz.split("_");
                if (Integer.toString(currentNamaz).equals(separatedNamazId[0])) {
                    Log.d("NOW CALLING", "compare donw with" + currentNamaz + "_" + separatedNamazId[0] + "_ and type is" + separatedNamazId[1]);

                    if (separatedNamazId[1].equals("1")) {
                        RadioButton rb = (RadioButton) namaz_state.getChildAt(0);
                        rb.setChecked(true);
                    }
                    if (separatedNamazId[1].equals("2")) {
                        RadioButton rb = (RadioButton) namaz_state.getChildAt(1);
                        rb.setChecked(true);
                    }
                    if (separatedNamazId[1].equals("3")) {
                        namaz_state.clearCheck();
                    }
                }
            }
        }

    }

    /**
     * Loads the log for the date shown in date_selected. It ticks one checkbox for each prayer
     * entry and, when that date is today, sets the radio buttons from the entry for the current
     * prayer.
     */
    private class GetUserPrayerLog extends AsyncTask<String, String, String> {

        JSONParser jParser = new JSONParser(getActivity());

        private String date;
        private CircularProgressBar pDialog;
        private boolean check;

        JSONObject json = null;

        public JSONArray dataArray;
        // filled in the background and shown on the UI thread, so logList is never changed from two threads
        ArrayList<UserPrayerLog> fetched = new ArrayList<UserPrayerLog>();

        /**
         * Takes the date text as either d/M/yyyy or dd/MM/yyyy, depending on which path set it.
         */
        public GetUserPrayerLog(String date) {
            this.date = date;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        /**
         * getting the prayer log of the selected date from the server
         */
        @Override
        protected String doInBackground(String... args) {

            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));

                // Reorders the day/month/year text into year-month-day, so "5/3/yyyy" is sent as
                // "yyyy-3-5".
                String separated[] = date.split("/");
                jsonParam.put("date", separated[2] + "-" + separated[1] + "-" + separated[0]);

                json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_PRAYER_LOG, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                boolean success = false;
                if (json != null) {
                    if (json.has("status")) {
                        String status = json.getString("status");
                        if (status.equals("success")) {
                            success = true;
                        }
                    }
                }
                // Only a success reply fills the entries; a failed request shows none, rather
                // than another day's.
                if (success) {

                    // Every item needs id, user_id, prayer_id, prayer_type and date. A missing key
                    // throws, and the entries parsed before it are kept.
                    dataArray = json.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject c = dataArray.getJSONObject(i);

                        int id = c.getInt("id");
                        int user_id = c.getInt("user_id");
                        int prayer_id = c.getInt("prayer_id");
                        int prayer_type = c.getInt("prayer_type");
                        String date = c.getString("date");

                        fetched.add(new UserPrayerLog(id, user_id, prayer_id, prayer_type, date, null, null, null, false));

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The reply can arrive after the fragment has left its activity. In that case
                // nothing on screen is touched.
                if (isAdded()) {
                    logList.clear();
                    logList.addAll(fetched);

                    if (logList != null) {

                        // The checkboxes are reset first, so a day with no log shows none.
                        clearAll();
                        if (logList.size() > 0) {
                            for (int i = 0; i < logList.size(); i++) {

                                UserPrayerLog userLog = logList.get(i);
                                int pid = userLog.GetPrayerId();
                                int ptype = userLog.GetPrayerType();

                                // Only a positive type ticks a box. Prayer ids 1 to 5 map to Fajr
                                // through Isha, and any other id is ignored.
                                if (ptype > 0) {
                                    switch (pid) {
                                        case 1:
                                            fajrState.setChecked(true);
                                            break;
                                        case 2:
                                            zuhurState.setChecked(true);
                                            break;
                                        case 3:
                                            asrState.setChecked(true);
                                            break;
                                        case 4:
                                            maghribState.setChecked(true);
                                            break;
                                        case 5:
                                            ishaState.setChecked(true);
                                            break;

                                        default:
                                            break;
                                    }
                                }

                                // Today is built unpadded from the device clock. The shown text
                                // loses each 0 that starts a number, so "05/03/yyyy" compares as
                                // "5/3/yyyy". Inside numbers such as 10 the 0 is kept.
                                Calendar calender = Calendar.getInstance();
                                int mYear = calender.get(Calendar.YEAR);
                                int mMonth = calender.get(Calendar.MONTH); // months
                                // are
                                // numbered
                                // 0,1,2..11
                                mMonth = mMonth + 1;
                                int mDay = calender.get(Calendar.DAY_OF_MONTH);

                                String today = mDay + "/" + mMonth + "/" + mYear;
                                if (today.equals(date_selected.getText().toString().replaceAll("\\b0", ""))) {
                                    // For today's entry of the current prayer, type 2 checks
                                    // congregation, type 1 checks alone and type -1 clears both.
                                    if (pid == currentNamaz) {
                                        if (ptype == 2) {
                                            jammat.setChecked(true);
                                        }
                                        if (ptype == 1) {
                                            alone.setChecked(true);
                                        }
                                        if (ptype == -1) {
                                            jammat.setChecked(false);
                                            alone.setChecked(false);

                                        }
                                    }
                                }
                            }
                        }

                    }

                    pDialog.setIndeterminate(false);

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Unticks all five prayer boxes before a new day's entries are applied.
         */
        private void clearAll() {
            fajrState.setChecked(false);
            zuhurState.setChecked(false);
            asrState.setChecked(false);
            maghribState.setChecked(false);
            ishaState.setChecked(false);
        }
    }

    /**
     * Starts the weekly request only when a connection is available, and shows a short toast
     * otherwise. That request in turn starts the day-log fetch.
     */
    private void fetchData() {
        if (Utility.isConnectingToInternet(getActivity())) {
            /* call to get prayer log */
            GetUserWeekLog getUserWeekLog = new GetUserWeekLog();
            getUserWeekLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The pager calls this when the page becomes visible or hidden. On each show the summary and
     * day log are refetched, and HomeActivity gets 0 for its back-button state.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            fetchData();

            DetailedLogsFragment.flag = false;
            HomeActivity.getInstance().showHideActionBarBackButton(0);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the countdown ends with the view it writes to; the next view starts its own
        if (cdTimer != null)
            cdTimer.cancel();
    }

    /**
     * Both radio buttons start unchecked on every resume. Their state comes back only from a later
     * log fetch for today. The group is cleared as a whole, as it keeps its own checked id.
     */
    @Override
    public void onResume() {
        super.onResume();
        namaz_state.clearCheck();
    }

    /**
     * Posts the user id, the device's today and currentNamaz. On success it writes the target, the
     * friends-prayed ratio and the rank to their buttons. Whatever the outcome, it then starts a
     * new day-log request for the shown date.
     */
    private class GetUserWeekLog extends AsyncTask<String, String, String> {

        JSONParser jParser = new JSONParser(getActivity());

        private CircularProgressBar pDialog;

        JSONObject json = null;

        public JSONArray dataArray;

        boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
            // Cleared before each request so only this run's reply decides what is shown.
            success = false;
        }

        /**
         * getting the weekly summary (target, friends, rank) from the server
         */
        @Override
        protected String doInBackground(String... args) {

            try {
                Calendar calender = Calendar.getInstance();
                int mYear = calender.get(Calendar.YEAR);
                int mMonth = calender.get(Calendar.MONTH); // months are numbered
                // 0,1,2..11
                mMonth = mMonth + 1;
                int mDay = calender.get(Calendar.DAY_OF_MONTH);

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                jsonParam.put("date", mYear + "-" + mMonth + "-" + mDay);
                // currentNamaz is already set here because onCreateView runs setNamazTimeAndTimers
                // before fetchData.
                jsonParam.put("prayer_id", currentNamaz);

                json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_WEEK_LOG, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                if (json != null) {
                    if (json.has("status")) {
                        String status = json.getString("status");
                        if (status.equals("success")) {
                            success = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(String result) {

            pDialog.setIndeterminate(false);

            try {

                if (isAdded()) {
                    if (success) {
                        targetButton.setText(json.getInt("user_target") + getString(R.string.target));
                        friends_prayed.setText(json.getInt("friend_prayers") + "/" + json.getInt("total_friends") + " " + getString(R.string.friends_prayed_target));

                        // The total counts the user as well as the friends: 4 friends with
                        // user_position 2 shows ranked 2 of 5. A position of 0 shows the rank_1
                        // text followed by 5.
                        int ranking = json.getInt("total_friends");
                        ranking++;

                        if (json.getInt("user_position") == 0) {
                            user_rank.setText(getString(R.string.rank_1) + ranking);
                        } else {
                            user_rank.setText(getString(R.string.ranked) + " " + json.getInt("user_position") + " " + getString(R.string.of) + " " + ranking);
                        }
                    }
                }

                // Runs even when the summary failed or the fragment is no longer added. It
                // replaces any pending day request the same way SetDateInView does.
                if (getUserPrayerLog != null) {
                    getUserPrayerLog.cancel(true);
                }

                getUserPrayerLog = new GetUserPrayerLog(date_selected.getText().toString());
                getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
