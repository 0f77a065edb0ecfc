/*
 * Lets the user set, for each of five prayers, how many days of the target period they aim to pray
 * in congregation ("jammat") and how many alone, using ten spinners that each offer 0 to 30. When
 * the view is created, and again each time the pager page becomes visible, GetUserPrayerTarget
 * posts the user id and refills logList from the response. It then shows the period's dates,
 * schedules an alarm for 23:00 on the end date, and copies the counts into the spinners through
 * ShowData. onItemSelected keeps each prayer's pair of spinners summing to at most daysInMonth by
 * putting back the last accepted position. The done button runs SetUserPrayerTarget, which posts
 * all ten counts with the row ids held in logList and, on success, has the parent fragment open
 * pager page 0.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserPrayerTarget;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.TargetAlarmReceiver;
import com.dravirel.prayerbuddy.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This fragment is used for showing target and getting the user the target
 */
public class TargetFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    ViewPager viewPager;
    public TargetFragment() {
    }

    public TargetFragment(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Total of all ten spinner selections, recomputed by GetSumAllSpinner and shown in
     * totalTarget.
     */
    int sum = 0;
    /**
     * Position last handled by onItemSelected. Together with mLastSpinnerId it lets a repeated
     * callback for the same spinner and position pass without running the check again.
     */
    int mLastSpinnerPosition = 0;
    // the spinner that position was handled for
    int mLastSpinnerId = 0;
    View view;
    Spinner date_jammat_fajar,date_alone_fajar,date_jammat_zuhur,date_alone_zuhur,date_jammat_asar,date_alone_asar,date_jammat_maghrib,date_alone_maghrib,date_jammat_isha,date_alone_isha;
    /**
     * Rows from the last successful fetch, one UserPrayerTarget per entry of "data".
     * SetUserPrayerTarget pairs index 0 with prayer id 1, up to index 4 with prayer id 5, so the
     * ids it sends match only when the rows arrive in that order.
     */
    ArrayList<UserPrayerTarget> logList;
    TextView locationField,totalTarget,durationTarget,donebutton,headingTarget;
    SessionManager sessionManager;
    EditText feedback;
    /**
     * Upper bound for every spinner's range and for each prayer's jammat plus alone sum.
     * onCreateView sets it to 30.
     */
    int daysInMonth;
    /**
     * Last position accepted for each of the ten spinners, starting at 0. onItemSelected restores
     * one of these when a new choice pushes its prayer's pair over daysInMonth.
     */
    int last_fajr_jamat = 0,last_fajr_alone = 0,last_zhr_jamat = 0,last_zhr_alone = 0,last_asr_jamat = 0,last_asr_alone = 0
            ,last_mgh_jamat = 0,last_mgh_alone = 0,last_isa_jamat = 0,last_isa_alone = 0;
    /**
     * Scratch sums for each prayer's pair, recomputed on every selection and read only within the
     * same callback.
     */
    int fajr_sum,asr_sum,zhr_sum,mgh_sum,isha_sum;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework adds it to
        // the container.
        view = inflater.inflate(R.layout.fragment_target, container, false);
        locationField = (TextView) view.findViewById(R.id.location);
        sessionManager = new SessionManager(getActivity());

        try {
            headingTarget = (TextView) view.findViewById(R.id.headingTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills the location label when the view is built. setUserVisibleHint refreshes it
        // whenever the page is shown again.
        Utility.setLocationOnTextView(locationField,getActivity());

        totalTarget = (TextView) view.findViewById(R.id.total_target);
        durationTarget = (TextView) view.findViewById(R.id.duration_of_target);

        logList = new ArrayList<>();

        date_jammat_fajar = (Spinner) view.findViewById(R.id.date_jammat_fajar);
        // SRC_ATOP keeps the background drawable's shape but paints its visible pixels white. The
        // same tint is applied to each of the ten spinners below.
        date_jammat_fajar.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_alone_fajar = (Spinner) view.findViewById(R.id.date_alone_fajar);
        date_alone_fajar.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_jammat_zuhur = (Spinner) view.findViewById(R.id.date_jammat_zuhur);
        date_jammat_zuhur.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_alone_zuhur = (Spinner) view.findViewById(R.id.date_alone_zuhur);
        date_alone_zuhur.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_jammat_asar = (Spinner) view.findViewById(R.id.date_jammat_asar);
        date_jammat_asar.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_alone_asar = (Spinner) view.findViewById(R.id.date_alone_asar);
        date_alone_asar.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_jammat_maghrib = (Spinner) view.findViewById(R.id.date_jammat_maghrib);
        date_jammat_maghrib.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_alone_maghrib = (Spinner) view.findViewById(R.id.date_alone_maghrib);
        date_alone_maghrib.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_jammat_isha = (Spinner) view.findViewById(R.id.date_jammat_isha);
        date_jammat_isha.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        date_alone_isha = (Spinner) view.findViewById(R.id.date_alone_isha);
        date_alone_isha.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        donebutton = (TextView) view.findViewById(R.id.donebutton);

        donebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // THREAD_POOL_EXECUTOR lets the save run in parallel with a fetch instead of
                // waiting behind it on AsyncTask's default serial executor.
                new SetUserPrayerTarget().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        daysInMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        // The month's real length read on the line above is replaced, so the range and every
        // per-prayer limit are 0 to 30 whatever the current month is.
        daysInMonth = 30;

        range = new ArrayList<Integer>();
        range.clear();

        // Adds 31 entries, 0 through 30, so a position always equals its value. SetValues,
        // SetDefaultValues and the last_* fields can therefore pass counts straight to
        // setSelection.
        for(int i = 0; i <= daysInMonth; i++) {
            range.add(i);
        }

        // A single adapter over range is shared by all ten spinners, so they all offer the same
        // choices.
        ArrayAdapter<Integer> arrayAdapter = new ArrayAdapter<Integer>(getActivity(),android.R.layout.simple_spinner_item,range);

        SetAdapter(arrayAdapter);
        date_jammat_fajar.setOnItemSelectedListener(this);
        date_alone_fajar.setOnItemSelectedListener(this);
        date_jammat_zuhur.setOnItemSelectedListener(this);
        date_alone_zuhur.setOnItemSelectedListener(this);
        date_jammat_asar.setOnItemSelectedListener(this);
        date_alone_asar.setOnItemSelectedListener(this);
        date_jammat_maghrib.setOnItemSelectedListener(this);
        date_alone_maghrib.setOnItemSelectedListener(this);
        date_jammat_isha.setOnItemSelectedListener(this);
        date_alone_isha.setOnItemSelectedListener(this);

        // Defaults are set before the fetch returns, so the spinners show something even if the
        // request fails.
        SetDefaultValues();

        // setUserVisibleHint fetches only once getView() is non-null, so the first load after the
        // view is built comes from this call.
        new GetUserPrayerTarget().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return view;
    }


    ArrayList<Integer> range;

    /**
     * Puts each jammat spinner at position daysInMonth (value 30) and leaves every alone spinner
     * at 0. Each pair then sums exactly to the limit until ShowData overwrites it.
     */
    private void SetDefaultValues() {
        try {

            date_jammat_fajar.setSelection(daysInMonth);
            date_jammat_zuhur.setSelection(daysInMonth);
            date_jammat_asar.setSelection(daysInMonth);
            date_jammat_maghrib.setSelection(daysInMonth);
            date_jammat_isha.setSelection(daysInMonth);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isViewShown = false;

    /**
     * The ViewPager can call this before onCreateView, when the view's own fetch is left to
     * onCreateView. Each time the page becomes visible the target is fetched again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView runs, getView() is null and nothing happens here. The first fetch is
        // then left to onCreateView.
        if(isVisibleToUser && getView() != null){
            Utility.SetScreenForGoogleAnalytics(getActivity(),"Salaat Target");

            new GetUserPrayerTarget().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            if (locationField != null)
                Utility.setLocationOnTextView(locationField, getActivity());

        }
    }

    /**
     * This method is show the prayer target
     */
    public void ShowData(){
        try {
            // Each row sets the pair for its prayer. With an empty logList no spinner changes and
            // the total below reflects whatever is already selected.
            for(int i = 0 ; i < logList.size() ; i++){
                SetValues(i);
            }
            // The total is recomputed only after every row has been applied, so it reflects all of
            // the fetched counts at once.
            GetSumAllSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SetAdapter(ArrayAdapter<Integer> arrayAdapter){
        // Each adapter gets select_dialog_item for its open list, while the closed spinner keeps
        // simple_spinner_item.
        arrayAdapter.setDropDownViewResource(android.R.layout.select_dialog_item);

        date_jammat_fajar.setAdapter(arrayAdapter);
        date_alone_fajar.setAdapter(arrayAdapter);
        date_jammat_zuhur.setAdapter(arrayAdapter);
        date_alone_zuhur.setAdapter(arrayAdapter);
        date_jammat_asar.setAdapter(arrayAdapter);
        date_alone_asar.setAdapter(arrayAdapter);
        date_jammat_maghrib.setAdapter(arrayAdapter);
        date_alone_maghrib.setAdapter(arrayAdapter);
        date_jammat_isha.setAdapter(arrayAdapter);
        date_alone_isha.setAdapter(arrayAdapter);
    }

    private void SetValues(int position){
        // Chooses the spinner pair by prayer id 1 to 5, and a row with any other id changes
        // nothing. The counts are used directly as positions, which works because position n holds
        // value n.
        switch (logList.get(position).GetPrayerId()) {
            case 1:
                date_jammat_fajar.setSelection(logList.get(position).GetJammat());
                date_alone_fajar.setSelection(logList.get(position).GetAlone());
                break;

            case 2:
                date_jammat_zuhur.setSelection(logList.get(position).GetJammat());
                date_alone_zuhur.setSelection(logList.get(position).GetAlone());
                break;

            case 3:
                date_jammat_asar.setSelection(logList.get(position).GetJammat());
                date_alone_asar.setSelection(logList.get(position).GetAlone());
                break;

            case 4:
                date_jammat_maghrib.setSelection(logList.get(position).GetJammat());
                date_alone_maghrib.setSelection(logList.get(position).GetAlone());
                break;

            case 5:
                date_jammat_isha.setSelection(logList.get(position).GetJammat());
                date_alone_isha.setSelection(logList.get(position).GetAlone());
                break;
        }
    }

    public void GetSumAllSpinner(){
        // Unboxes each selected Integer and adds them. For example, the defaults of 30 jammat and
        // 0 alone on all five prayers give 150.
        sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem()
                + (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem()
                + (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem()
                + (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem()
                + (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
        totalTarget.setText("" + sum);
    }



    /**
     * Gathers the ten spinner counts and the row ids from logList, then posts them as the user's
     * target and reports the outcome.
     */
    private class SetUserPrayerTarget extends AsyncTask<String, String, String> {

        private CircularProgressBar pDialog;


        /**
         * The parser is built when the task object is created on the UI thread, where
         * getActivity() is still available.
         */
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;


        /*
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress bar belongs to the activity's layout, so this task and
            // GetUserPrayerTarget share the same indicator.
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {


                //Building Parameters
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                jsonParam.put("duration_type", "2");
                // These are declared outside the loop, and every case assigns all three before
                // they are written into the JSON.
                int jamatCount = 0;
                int id = 0;
                int aloneCount = 0;

                JSONArray jsonArray = new JSONArray();
                // counter runs 1 to 5 and is used as prayer_id. Each pass builds one object such
                // as {"prayer_id":1,"jammat":30,"alone":0,"id":row id}.
                for (int counter = 1; counter < 6; counter++) {

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("prayer_id", counter);
                    switch (counter) {
                        case 1:
                            jamatCount = Integer.parseInt(date_jammat_fajar.getSelectedItem().toString());
                            aloneCount = Integer.parseInt(date_alone_fajar.getSelectedItem().toString());
                            // If logList has fewer than five rows, get throws
                            // IndexOutOfBoundsException. The catch below absorbs it, json stays
                            // null, and onPostExecute shows the failure toast.
                            id = logList.get(0).getId();
                            break;
                        case 2:
                            jamatCount = Integer.parseInt(date_jammat_zuhur.getSelectedItem().toString());
                            aloneCount = Integer.parseInt(date_alone_zuhur.getSelectedItem().toString());
                            id = logList.get(1).getId();
                            break;
                        case 3:
                            jamatCount = Integer.parseInt(date_jammat_asar.getSelectedItem().toString());
                            aloneCount = Integer.parseInt(date_alone_asar.getSelectedItem().toString());
                            id = logList.get(2).getId();
                            break;
                        case 4:
                            jamatCount = Integer.parseInt(date_jammat_maghrib.getSelectedItem().toString());
                            aloneCount = Integer.parseInt(date_alone_maghrib.getSelectedItem().toString());
                            id = logList.get(3).getId();
                            break;
                        case 5:
                            jamatCount = Integer.parseInt(date_jammat_isha.getSelectedItem().toString());
                            aloneCount = Integer.parseInt(date_alone_isha.getSelectedItem().toString());
                            id = logList.get(4).getId();
                            break;
                    }
                    jsonObject.put("jammat", jamatCount);
                    jsonObject.put("alone", aloneCount);
                    jsonObject.put("id", id);
                    jsonArray.put(jsonObject);
                }
                jsonParam.put("prayers", jsonArray);


                //POST request to save the prayer target
                json = jParser.makeHttpRequest(ControllerConstants.URL_SET_PRAYER_TARGET, JSONParser.REQUEST_TYPE.POST, jsonParam, "");


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }



        /*
         * after completing background task stop the progress indicator
         * **/
        @Override
        protected void onPostExecute(String result) {

            // Only stops the indeterminate animation. The bar's visibility is not changed here.
            pDialog.setIndeterminate(false);
            // A failed save keeps the page, with a warning.
            if (json == null || !json.optString("status").equals("success")) {
                Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
                return;
            }
            ((DashboardSalatParentFragment)getParentFragment()).openPager(0);
            Utility.showCustomToast(getActivity(), getString(R.string.target_saved), Utility.TOAST_TYPE.COMPLETE);

        }

    }



    /**
     * Fetches the user's saved target, rebuilds logList from it, schedules the end-date alarm and
     * pushes the counts into the spinners.
     */
    private class GetUserPrayerTarget extends AsyncTask<String, String, String> {

        /**
         * Holds the response's "data" array after a successful fetch.
         */
        public JSONArray dataArray;

        private CircularProgressBar pDialog;


        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;


        /*
         * Before starting background thread
         * Show Progress Dialog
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

                //Building Parameters
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));

                //POST request to get the prayer target
                json = jParser.makeHttpRequest(ControllerConstants.URL_GET_PRAYER_TARGET, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

                boolean status = false;
                // status becomes true only when the response has a "status" key whose value is
                // exactly "success".
                if (json != null && json.has("status")) {
                    String status_flag = json.getString("status");
                    if (status_flag.equals("success")) {
                        status = true;
                    }
                }

                if (status) {
                    // The list is cleared only on success, so a failed fetch leaves the previous
                    // rows and spinner values as they were.
                    logList.clear();
                    dataArray = json.getJSONArray("data");

                    for (int row = 0; row < dataArray.length(); row++) {
                        JSONObject c = dataArray.getJSONObject(row);
                        // Each field is read with getInt, so a missing or non-numeric key throws.
                        // Rows added before that point stay in logList, and later rows are
                        // skipped.
                        logList.add(new UserPrayerTarget(c.getInt("id"), c.getInt("user_id"), c.getInt("prayer_id"), 0, c.getInt("jammat"), c.getInt("alone")));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }



        /*
         * after completing background task stop the progress indicator
         * **/
        @Override
        protected void onPostExecute(String result) {
            pDialog.setIndeterminate(false);

            try {
                // The task can finish after the fragment has been detached, and getActivity() and
                // getString would then fail. Everything below is skipped in that case.
                if (isAdded()) {


                    // This block runs for any response that carries a status, success or not.
                    // getString throws if startDate or endDate is absent, and the catch at the end
                    // then skips ShowData as well.
                    if (json != null && json.has("status")) {

                        // Shows the period as the two strings received, joined by " - ".
                        headingTarget.setText(json.getString("startDate") + " - " + json.getString("endDate"));
                        Date date = null;
                        String dtStart = json.getString("endDate");
                        // The pattern is a two-digit day, a short month name, a comma and a
                        // four-digit year, the month named in English whatever the device's language.
                        SimpleDateFormat format = new SimpleDateFormat("dd MMM, yyyy", java.util.Locale.ENGLISH);
                        try {
                            // If parsing fails, date stays null and no alarm is scheduled, but the
                            // rest of this method still runs.
                            date = format.parse(dtStart);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if(date != null)
                        {
                            // Schedule the target alarm for 23:00 on the target's end date
                            Calendar calendar = Calendar.getInstance();
                            // Only the hour, minute and second are set. The milliseconds come from
                            // the parsed date, which has none, so the alarm falls exactly on
                            // 23:00:00 device time.
                            calendar.setTime(date);
                            calendar.set(Calendar.HOUR_OF_DAY,23);
                            calendar.set(Calendar.MINUTE,0);
                            calendar.set(Calendar.SECOND,0);

                            long when = calendar.getTimeInMillis();
                            Log.i("tag6", "Millis For Alarm"+when);

                            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                            Intent i = new Intent(getActivity(), TargetAlarmReceiver.class);
                            // The pending intent is identified by this request code and the
                            // receiver class. cancel removes any alarm already set with a matching
                            // intent, so each fetch leaves one alarm, not one more.
                            PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 444, i, 0);
                            am.cancel(pi);
                            // RTC_WAKEUP wakes the device at the wall-clock time. If the end
                            // date's 23:00 is already past, AlarmManager delivers the broadcast
                            // right away.
                            am.set(AlarmManager.RTC_WAKEUP, when, pi);


                        }

                    }

                    // Runs whenever the fragment is added, including when the fetch failed, in
                    // which case the spinners keep their current values and only the total is
                    // refreshed.
                    ShowData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
                               long arg3) {
        // The check runs unless this same spinner was just handled at this same position.
        if (mLastSpinnerPosition != pos || mLastSpinnerId != parent.getId()) {
            switch (parent.getId()) {
                case R.id.date_jammat_fajar:
                    // Example: with alone at 10, choosing jammat 25 gives 35, which is more than
                    // 30. The toast shows and jammat goes back to last_fajr_jamat. When that
                    // restored position is reported, the sum is back within the limit and gets
                    // recorded again.
                    fajr_sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem();
                    if(fajr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for fajr prayers", Utility.TOAST_TYPE.WARNING);
                        date_jammat_fajar.setSelection(last_fajr_jamat);
                    }
                    else
                        last_fajr_jamat = pos;

                    break;

                // Same rule from the alone side. The alone spinner is the one put back, and its
                // partner stays where it is.
                case R.id.date_alone_fajar:
                    fajr_sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem();
                    if(fajr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for fajr prayers", Utility.TOAST_TYPE.WARNING);
                        date_alone_fajar.setSelection(last_fajr_alone);
                    }
                    else
                        last_fajr_alone = pos;
                    break;

                // Zuhur, Asar, Maghrib and Isha below repeat the fajr rule with their own sum and
                // their own pair of last_* fields.
                case R.id.date_jammat_zuhur:
                    zhr_sum = (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem();
                    if(zhr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Zuhur prayers", Utility.TOAST_TYPE.WARNING);
                        date_jammat_zuhur.setSelection(last_zhr_jamat);
                    }
                    else
                        last_zhr_jamat = pos;

                    break;

                case R.id.date_alone_zuhur:
                    zhr_sum = (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem();
                    if(zhr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Zuhur prayers", Utility.TOAST_TYPE.WARNING);
                        date_alone_zuhur.setSelection(last_zhr_alone);
                    }
                    else
                        last_zhr_alone = pos;
                    break;

                case R.id.date_jammat_asar:
                    asr_sum = (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem();
                    if(asr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Asar prayers", Utility.TOAST_TYPE.WARNING);
                        date_jammat_asar.setSelection(last_asr_jamat);
                    }
                    else
                        last_asr_jamat = pos;
                    break;

                case R.id.date_alone_asar:
                    asr_sum = (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem();
                    if(asr_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded of Asar prayers", Utility.TOAST_TYPE.WARNING);
                        date_alone_asar.setSelection(last_asr_alone);
                    }
                    else
                        last_asr_alone = pos;
                    break;

                case R.id.date_jammat_maghrib:
                    mgh_sum = (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem();
                    if(mgh_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Maghrib prayers", Utility.TOAST_TYPE.WARNING);
                        date_jammat_maghrib.setSelection(last_mgh_jamat);
                    }
                    else
                        last_mgh_jamat = pos;
                    break;

                case R.id.date_alone_maghrib:
                    mgh_sum = (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem();
                    if(mgh_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Maghrib prayers", Utility.TOAST_TYPE.WARNING);
                        date_alone_maghrib.setSelection(last_mgh_alone);
                    }
                    else
                        last_mgh_alone = pos;
                    break;

                case R.id.date_jammat_isha:

                    isha_sum = (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
                    if(isha_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Isha prayers", Utility.TOAST_TYPE.WARNING);
                        date_jammat_isha.setSelection(last_isa_jamat);
                    }
                    else
                        last_isa_jamat = pos;
                    break;

                case R.id.date_alone_isha:
                    isha_sum = (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
                    if(isha_sum > daysInMonth)
                    {
                        Utility.showCustomToast(getActivity(), "Count exceeded for Isha prayers", Utility.TOAST_TYPE.WARNING);
                        date_alone_isha.setSelection(last_isa_alone);
                    }
                    else
                        last_isa_alone = pos;
                    break;
            }


            // The position is recorded even when it was just rejected. The restored position then
            // differs from it, so the callback that follows still passes the check above.
            mLastSpinnerPosition = pos;
            mLastSpinnerId = parent.getId();
        }

    }

    /**
     * Nothing to do when a spinner loses its selection, since the counts and last_* fields stay as
     * they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }
}
