/*
 * Shows a leaderboard screen with today's date and the user's location as a header, then two tabs
 * of top players and friends fetched from the server. onCreateView fills the header and starts a
 * GetTopPlayers task, cancelling any task the fragment still holds. In the background the task
 * posts the user id from the session to the top-players URL. Back on the main thread, a "success"
 * status stores the two JSON arrays and then builds the pager, whose adapter gives each array to
 * its tab's fragment. Any other result shows a warning toast.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.MyViewPager;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeadersBoardFragment extends Fragment {

    View view;
    TextView currentDate, locationField;
    SessionManager sessionManager;
    /**
     * These are both assigned in onPostExecute before the pager adapter is created, so getItem
     * finds them already set.
     */
    JSONArray topUsersArray, topFriendsArray;
    /**
     * Keeps the last fetch started, so a later onCreateView can cancel it before starting another.
     */
    GetTopPlayers getTopPlayers;

    // Pager
    private PagerSlidingTabStrip tabStrip;
    private MyViewPager viewPager;
    private MyPagerAdapter adapterPager;
    Resources res;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // An exception anywhere in setup is printed, and the inflated view is still returned.
        try {
            view = inflater.inflate(R.layout.fragment_leadersboard, container, false);
            sessionManager = new SessionManager(getActivity());
            currentDate = (TextView) view.findViewById(R.id.currentDate);
            locationField = (TextView) view.findViewById(R.id.location);

            ShowDate();
            Utility.setLocationOnTextView(locationField, getActivity());

            if (getTopPlayers != null) {
                // cancel(true) can interrupt the worker thread. A cancelled AsyncTask gets
                // onCancelled instead of onPostExecute, so the old task does not touch this view.
                getTopPlayers.cancel(true);
                Log.d("here", "calling");
                Log.d("here", "calling");
                Log.d("here", "calling");
            }
            getTopPlayers = new GetTopPlayers();
            getTopPlayers.execute();

            Log.d("here", "calling");
            Log.d("here", "calling");
            Log.d("here", "calling");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Looked up in onPreExecute. onPostExecute switches off its indeterminate mode whether or not
     * the request succeeded, unless an exception comes first.
     */
    private CircularProgressBar pDialog;

    private class GetTopPlayers extends AsyncTask<String, String, String> {
        /**
         * Built together with the task object on the main thread, using the activity attached at
         * that moment.
         */
        JSONParser jParser = new JSONParser(getActivity());
        JSONObject json = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = (CircularProgressBar) view.findViewById(R.id.progress_bar_leadersboard);
            pDialog.setIndeterminate(true);
            pDialog.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                Log.d("here", "doInBackground");
                Log.d("here", "doInBackground");
                Log.d("here", "doInBackground");
                JSONObject jsonParam = new JSONObject();
                // The server picks the user by the user_id stored in the session.
                jsonParam.put("user_id", sessionManager.getKey("user_id"));

                Log.d("here", jsonParam.toString());
                Log.d("here", jsonParam.toString());
                Log.d("here", jsonParam.toString());

                // If the request throws or returns null, json stays null, and onPostExecute then
                // treats the request as failed.
                json = jParser.makeHttpRequest(ControllerConstants.URL_GET_TOP_PLAYERS, JSONParser.REQUEST_TYPE.POST, jsonParam, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String dataurl) {
            try {
                // Skips the UI work when the fragment is detached, because getChildFragmentManager
                // and getString need an activity. The spinner below is updated either way.
                if (isAdded()) {
                    boolean status = false;

                    // status becomes true only when json exists, has a "status" key, and that
                    // value is exactly "success". A missing key, any other value, or no reply at
                    // all leads to the toast.
                    if (json != null) {
                        if (json.has("status")) {
                            if (json.getString("status").equals("success")) {
                                status = true;
                            }
                        } else {
                            status = false;
                        }
                    } else {
                        status = false;
                    }

                    if (status) {
                        // Both keys must be present. If one is missing, getJSONArray throws and
                        // control jumps to the catch, so the pager is not built.
                        topUsersArray = json.getJSONArray("TopPlayers");
                        topFriendsArray = json.getJSONArray("UserFriends");

                        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
                        viewPager = (MyViewPager) view.findViewById(R.id.pager);

                        // The tab fragments belong inside this fragment, so the child manager is
                        // used. No bundle is passed.
                        adapterPager = new MyPagerAdapter(getChildFragmentManager(), null);
                        viewPager.setAdapter(adapterPager);

                        viewPager.setPagingEnabled(true); // Swiping on / off
                        tabStrip.setShouldExpand(true);
                        // The adapter is set on the pager first, so the strip can read the page
                        // count and titles from it.
                        tabStrip.setViewPager(viewPager);
                        customTabs();
                    } else {
                        Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
                    }
                }
                pDialog.setIndeterminate(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /// Header Pager ///
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read from resources when the adapter is built. getCount uses this array's
         * length, which gives two pages.
         */
        private final String[] TITLES_HOME = {getResources().getString(R.string.top_user_friend),
                getResources().getString(R.string.top_friends)};
        Bundle data;

        public MyPagerAdapter(FragmentManager fm, Bundle d) {
            super(fm);
            // Keeps the bundle it is given, which is null from the one caller here.
            data = d;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES_HOME[position];
        }

        @Override
        public int getCount() {
            return TITLES_HOME.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 builds the top-users tab and any other position builds the friends tab.
            // Each gets the array from the last successful reply.
            if (position == 0) {
                return new TopUsersFragment(topUsersArray);
            } else {
                return new TopFriendsFragment(topFriendsArray);
            }
        }

    }

    /// Add Custom Style to tab ////
    private void customTabs() {
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(Color.BLACK);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 14 sp to pixels with the scaled density, so the tab text follows the user's
        // font-size setting. For example, a scaledDensity of 2.0 gives 28 px.
        int sp14 = (int) (14 * dm.scaledDensity);
        tabStrip.setTextSize(sp14);
        tabStrip.setTextColor(Color.BLACK);
        tabStrip.setDividerColor(Color.WHITE);
    }

    private void ShowDate() {

        Date now = new Date();
        // Pattern of two-digit day, abbreviated month name, comma, four-digit year. Month names
        // come from the default locale, so they follow the language chosen in LanguageFragment.
        String dateText = new SimpleDateFormat("dd MMM, yyyy").format(now);
        currentDate.setText(dateText);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
