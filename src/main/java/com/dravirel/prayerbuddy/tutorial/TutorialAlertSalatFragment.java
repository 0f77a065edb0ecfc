/*
 * Drives one page of a setup tutorial inside a ViewPager: it fetches the user's saved prayer
 * alerts from the server, shows them in a list, and posts the edited list back. When the view is
 * created, a GetPrayerAlert task fills logList and hands that same list to the adapter. If the
 * server returns no entries, five defaults are used instead. The Done button starts a
 * SetUserPrayerAlert task. On a success status it moves the pager to page 2 and copies the entries
 * into the local Preferences slots; on failure it offers a skip dialog. The pager is held in a
 * static field, so it must be set through the one-argument constructor before any page change.
 */
package com.dravirel.prayerbuddy.tutorial;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.ExpandableListAdapter;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.model.UserPrayerAlert;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.FrameworkApplication;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialAlertSalatFragment extends Fragment {
    /**
     * Static so that getInstance and instances made by the no-argument constructor reach the pager
     * passed to the one-argument constructor; it stays null until that constructor has run.
     */
    static ViewPager viewPager;
    View view;
    Resources res;
    FrameworkApplication mApplication;
    ListView expListView;
    /**
     * Shared by both tasks and the adapter: GetPrayerAlert fills it, the list UI edits its items,
     * and SetUserPrayerAlert reads it both for the request and for the Preferences copy.
     */
    ArrayList<UserPrayerAlert> logList;
    ExpandableListAdapter listAdapter;
    SessionManager sessionManager;
    private static Preferences sPreferences;
    /**
     * Overwritten by whichever fragment last ran onCreateView, so getInstance returns that
     * fragment rather than only one it built itself.
     */
    public static TutorialAlertSalatFragment instance = null;
    FrameLayout done_button, cancel_button;
    /**
     * Remembers whether the pending save should advance the wizard; read when the save finishes
     * and set to true by the skip dialog's Yes.
     */
    private boolean openNextView;

    /**
     * Builds an instance lazily with the static pager only when none exists yet.
     */
    public static TutorialAlertSalatFragment getInstance() {
        if (instance == null) {
            instance = new TutorialAlertSalatFragment(viewPager);
        }
        return instance;
    }

    public TutorialAlertSalatFragment() {
    }

    public TutorialAlertSalatFragment(ViewPager gViewPager) {
        TutorialAlertSalatFragment.viewPager = gViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tutorial_alert_salat, container, false);
        instance = this;
        sessionManager = new SessionManager(getActivity());
        sPreferences = Preferences.getInstance(getActivity());
        mApplication = (FrameworkApplication) getActivity().getApplication();
        done_button = (FrameLayout) view.findViewById(R.id.done_button);
        cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);
        logList = new ArrayList<UserPrayerAlert>();
        done_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callToWebservice(true);
            }
        });
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel returns the pager to its first page without saving anything.
                viewPager.setCurrentItem(0, true);
            }
        });
        expListView = (ListView) view.findViewById(R.id.lvExp);
        // Loading starts each time the view is created; the list shows nothing until the task's
        // onPostExecute sets the adapter.
        new GetPrayerAlert().execute();
        return view;
    }

    public void callToWebservice(boolean openNextView) {
        try {
            // AsyncTask.cancel keeps a cancelled task's onPostExecute from running, so only the
            // newest save decides whether to advance or show the skip dialog.
            if (setUserPrayerAlert != null) {
                setUserPrayerAlert.cancel(true);
            }
            // Stored before execute so the new task's onPostExecute reads this call's value.
            this.openNextView = openNextView;
            setUserPrayerAlert = new SetUserPrayerAlert();
            setUserPrayerAlert.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen confirmation shown after a failed save started from Done; Yes closes it and
     * advances, No only closes it and leaves the page as it is.
     */
    public void showSkipDialog() {
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_background);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setContentView(R.layout.dialog_notification_exit);
        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
        dialogText.setText("Are you sure you want to skip this step ?");
        Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
        dialogYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNextView = true;
                showNextStepOfWizard();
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

    /**
     * Displays next step of the wizard.
     */
    private void showNextStepOfWizard() {
        // The last value set by callToWebservice, or true from the skip dialog's Yes.
        if (openNextView) {
            // Page 2 is the step after this one; the change is animated.
            viewPager.setCurrentItem(2, true);
        }

    }

    /**
     * Ends the tutorial process.
     */
    private void endTutorial() {
        // Records the first-run flag, restores the normal action bar, replaces the screen with the
        // dashboard and confirms with a toast.
        sessionManager.setFirstTimeIn();
        Utility.resetActionBarToNormal(getActivity());
        Utility.openFragment(getActivity(), new DashboardParentFragment());
        Utility.showCustomToast(getActivity(), getString(R.string.settings_saved), Utility.TOAST_TYPE.COMPLETE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Holds the latest save task so callToWebservice can cancel it before starting another.
     */
    SetUserPrayerAlert setUserPrayerAlert;

    // GetPrayerAlert Web Service
    private class GetPrayerAlert extends AsyncTask<String, String, String> {
        public JSONArray dataArray;
        private CircularProgressBar pDialog;
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress bar is looked up in the activity's layout, not this fragment's view, so
            // SetUserPrayerAlert drives the same bar.
            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("user_id", sessionManager.getKey("user_id"));
                json = jParser
                        .makeHttpRequest(ControllerConstants.URL_GET_PRAYER_ALERT, JSONParser.REQUEST_TYPE.POST, jsonParam, "");
                // Only a response whose status string equals success is read; a null response, a
                // missing status or any other value leaves logList untouched.
                boolean status = false;
                if (json != null && json.has("status")) {
                    if (json.getString("status").equals("success")) {
                        status = true;
                    }
                }
                if (status) {
                    // Cleared only after a successful response, so server entries replace whatever
                    // the list already held.
                    logList.clear();
                    dataArray = json.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject c = dataArray.getJSONObject(i);
                        // A missing or non-numeric field makes getInt throw; the catch below then
                        // leaves the entries parsed so far in the list.
                        UserPrayerAlert lMenu = new UserPrayerAlert(c.getInt("id"), c.getInt("user_id"),
                                c.getInt("prayer_id"), c.getInt("alert_type"), c.getInt("tone_id"), c.getInt("set_alarm")

                        );
                        logList.add(lMenu);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Only the indeterminate mode is switched off; the visibility set in onPreExecute is
            // left unchanged.
            pDialog.setIndeterminate(false);
            try {

                // The task can finish after the fragment is detached; isAdded keeps getActivity
                // and getResources from being used then.
                if (isAdded()) {
                    if (logList.size() <= 0) {
                        // With no entries from the server, five defaults are made: for i from 1 to
                        // 5, id and prayer_id are i, user_id is parsed from the session, and
                        // alert_type, tone_id and set_alarm are 2, 1 and 1. If user_id is not a
                        // valid integer, parseInt throws and the catch skips setting the adapter.
                        for (int i = 1; i <= 5; i++) {
                            logList.add(new UserPrayerAlert(i, Integer.parseInt(sessionManager
                                    .getKey("user_id")), i, 2, 1, 1));
                        }
                        listAdapter = new ExpandableListAdapter(getActivity(), logList, getResources());
                        expListView.setAdapter(listAdapter);
                    } else {
                        listAdapter = new ExpandableListAdapter(getActivity(), logList, getResources());
                        expListView.setAdapter(listAdapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Set User Prayer Web Service
    private class SetUserPrayerAlert extends AsyncTask<String, String, String> {
        public JSONArray dataArray;
        private CircularProgressBar pDialog;
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        protected String doInBackground(String... args) {
            try {

                // logList is the same list the adapter shows, not a copy, so edits made in the
                // list UI are what get sent.

                JSONObject jsonParam = new JSONObject();
                // The body carries the user id once and, under prayers, one object per list entry
                // in list order.
                jsonParam.put("user_id", sessionManager.getKey("user_id"));

                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < logList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("prayer_id", logList.get(i).GetPrayerId());
                    jsonObject.put("alert_type", logList.get(i).GetAlertType());
                    jsonObject.put("tone_id", logList.get(i).GetToneId());
                    jsonObject.put("set_alarm", logList.get(i).GetAlarm());
                    // Each entry's values are also written to the debug log as it is added.
                    Log.d("Prayer id", logList.get(i).GetPrayerId() + ".................");
                    Log.d("Alert Type", logList.get(i).GetAlertType() + "");
                    Log.d("Tone Type", logList.get(i).GetToneId() + "");
                    Log.d("set_alarm Type", logList.get(i).GetAlarm() + "");
                    jsonArray.put(jsonObject);
                }

                jsonParam.put("prayers", jsonArray);
                Log.d("ALL DATA", jsonParam.toString());

                // If building the body throws first, json stays null and onPostExecute treats the
                // save as failed.
                json = jParser.makeHttpRequest(ControllerConstants.URL_SET_PRAYER_ALERT, JSONParser.REQUEST_TYPE.POST, jsonParam,
                        "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Same shared progress bar as GetPrayerAlert; only its indeterminate mode is reset.
            pDialog.setIndeterminate(false);
            try {

                // A failed save stays on the page and, after Done, offers to skip the step; nothing
                // is stored then.
                if (json == null || !json.optString("status").equals("success")) {
                    if (openNextView)
                        showSkipDialog();
                    return;
                }
                // On success the page advances only when openNextView is true, while the toast is
                // shown either way.
                showNextStepOfWizard();
                Utility.showCustomToast(getActivity(), getString(R.string.settings_saved), Utility.TOAST_TYPE.COMPLETE);

                // j walks logList while i walks the six Preferences slots: slots 0, 2, 3, 4 and 5
                // take entries 0, 1, 2, 3 and 4, so five entries are read. With fewer, get throws
                // and the catch stops the loop, leaving the earlier slots already written.
                int j = 0;

                // Index 1 gets no alert; the other slots take the saved list in order.
                for (short i = 0; i < 6; i++) {
                    if (i == 1) {
                        sPreferences.setNotificationMethod(i, 0);
                        sPreferences.setNotificationState(i, 0);
                        sPreferences.setAlertMode(i, 0);
                    } else {
                        // Tone id becomes the notification method, set_alarm the notification
                        // state and alert type the alert mode.
                        sPreferences.setNotificationMethod(i, logList.get(j).GetToneId());
                        sPreferences.setNotificationState(i, logList.get(j).GetAlarm());
                        sPreferences.setAlertMode(i, logList.get(j).GetAlertType());
                        j++;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
