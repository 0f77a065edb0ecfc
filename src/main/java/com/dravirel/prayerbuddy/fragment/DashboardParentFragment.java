/*
 * Hosts the four footer tabs (dashboard, salaat, zikr, quran) in a FragmentTabHost whose tab
 * fragments are children of this fragment. Each tab gets an icon and title view, and titles are
 * taken in add order. A touch listener on each tab resets that tab's pager to page 0 when the
 * already-selected tab is touched again. SetUserPrayerLog posts the stored prayer state as a log
 * entry dated today, or yesterday when a late-Isha flag is set.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardParentFragment extends Fragment implements View.OnTouchListener{

	private View view;
	/**
	 * Set in onCreate; getInstance returns the most recently created fragment.
	 */
	private static DashboardParentFragment instance;
	public FragmentTabHost mTabHost;
	private String[] titles;
	int titleIndex = 0;
	SessionManager sessionManager;
	// Tab Touch issue
	int previousTab;
	/**
	 * Both are filled on each ACTION_DOWN in onTouch.
	 */
	int currentTab;

	public static DashboardParentFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_home, container, false);
		titles = new String[] { getString(R.string.dashboard),
				getString(R.string.salaat), getString(R.string.zikr),
				getString(R.string.quran) };
		// createTabView reads titles[titleIndex] and then increments titleIndex, so tabs must be
		// added in the same order as titles. There are four of each.
		titleIndex = 0;
		customTabs();
		return view;
	}

	/**
	 * Tab bar views and Custom view creation
	 */
	private void customTabs() {
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		// The child fragment manager nests the tab fragments under this fragment; they are placed
		// in realtabcontent.
		mTabHost.setup(getActivity(), getChildFragmentManager(),
				R.id.realtabcontent);
		sessionManager = new SessionManager(getActivity());

		mTabHost.addTab(
				mTabHost.newTabSpec("dashboard").setIndicator(
						createTabView(R.drawable.dashboard_footer_icon)),
				DashboardHomeFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("salat").setIndicator(
						createTabView(R.drawable.salaat_footer_icon)),
				DashboardSalatParentFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("zikr").setIndicator(
						createTabView(R.drawable.zikr_footer_icon)),
				DashboardZikrParentFragment.class, null);

		mTabHost.addTab(
				mTabHost.newTabSpec("quran").setIndicator(
						createTabView(R.drawable.quran_footer_icon)),
				DashboardQuranParentFragment.class, null);

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				
					
				
			}
		});

		// Each tab view is tagged with its index as a string, which onTouch parses back. The loop
		// bound must match the four tabs added above.
		for (int i = 0; i < 4; i++) {
			mTabHost.getTabWidget().getChildAt(i).setOnTouchListener(this);
			mTabHost.getTabWidget().getChildAt(i).setTag("" + i);
		}

	}

	/*
	 * Switch between the tabs
	 */

	public void changeTab(int i) {
		mTabHost.setCurrentTab(i);
	}

	/*
	 * touching the same tab twice to pop the stacks up
	 */
	public boolean onTouch(View v, MotionEvent event) {
		
		int event_action = event.getAction();

		switch (event_action) {
		case MotionEvent.ACTION_DOWN:
			
			// The current tab is read on ACTION_DOWN, before the tab widget handles the touch, so
			// a tap on the selected tab is still seen as a repeat.
			previousTab = mTabHost.getCurrentTab();
			currentTab = Integer.parseInt((String) v.getTag());

			// For a repeated tab, the tab's parent is reached through its static getInstance and
			// its pager is reset to page 0; tab 0 does nothing. Returning true consumes the touch,
			// while other tabs return false and switch normally.
			if (previousTab == currentTab) {
				/*
				 * When same tab is touched, to refresh the fragment
				 */
				if(currentTab == 0){
				} else if (currentTab == 1) {
					DashboardSalatParentFragment.getInstance().openPager(0);

				} else if (currentTab == 2) {
					DashboardZikrParentFragment.getInstance().openPager(0);

				} else if (currentTab == 3) {
					DashboardQuranParentFragment.getInstance().openPager(0);
				}

				return true;

			}

			break;

		}

		return false;
	}

	/*
	 * Custom footer tabs view
	 */
	private View createTabView(int drawableIcon) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.tabs_icon, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
		imageView.setImageDrawable(getResources().getDrawable(drawableIcon));
		TextView title = (TextView) view.findViewById(R.id.tab_title);
		title.setText(titles[titleIndex]);
		titleIndex++;
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Posts user_id, a date and one prayer entry built from the session's stored prayer state.
	 */
	private class SetUserPrayerLog extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		public JSONArray dataArray;
		private CircularProgressBar pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = (CircularProgressBar) getActivity().findViewById(
					R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		protected String doInBackground(String... args) {
			try {
				Calendar calender = Calendar.getInstance();
				// A late-Isha flag dates the log one day back; both flags are cleared so only this
				// request uses the shifted date.
				if(DashboardHomeFragment.ishaLateFlag || DashboardSalatFragment.ishaLateFlag){
					calender.add(Calendar.DATE, -1); 
					DashboardHomeFragment.ishaLateFlag=false;
					DashboardSalatFragment.ishaLateFlag=false;
				}
				int mYear = calender.get(Calendar.YEAR);
				int mMonth = calender.get(Calendar.MONTH);
				// Calendar months start at 0, so one is added; the date is not zero-padded, so the
				// fifth of March is sent with month part 3 and day part 5.
				mMonth++;
				int mDay = calender.get(Calendar.DAY_OF_MONTH);
				// For sending data
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id",
						sessionManager.getKey("user_id"));
				jsonParam.put("date", new StringBuilder().append(mYear)
						.append("-").append(mMonth).append("-").append(mDay)
						.toString());
				

					JSONArray jsonArray = new JSONArray();

					// The state has the form id_type; an empty state sends nothing. An id of 0 is
					// sent as 1, so "0_2" gives prayer_id "1" and prayer_type "2". A state with no
					// underscore throws on index 1, and the catch skips the request.
					String namaz = sessionManager.getNamazState();
					if (!namaz.equals("")) {
						String[] separatedNamazId = namaz.split("_");
						
						JSONObject jsonObject = new JSONObject();
						if (Integer.parseInt(separatedNamazId[0]) == 0) {
							separatedNamazId[0] = "1";
							jsonObject
									.put("prayer_id", separatedNamazId[0]);
							jsonObject.put("prayer_type",
									separatedNamazId[1]);
						} else {
							
							jsonObject
									.put("prayer_id", separatedNamazId[0]);
							jsonObject.put("prayer_type",
									separatedNamazId[1]);
						}

						jsonArray.put(jsonObject);

						jsonParam.put("prayers", jsonArray);

						Log.d("HERE IN SENDING ", jsonParam.toString());

						json = jParser.makeHttpRequest(
								ControllerConstants.URL_SET_USER_PRAYER_LOG,
								JSONParser.REQUEST_TYPE.POST, jsonParam,
								"");

					}
					

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// The response is not read; only the progress bar's indeterminate mode is stopped.
			pDialog.setIndeterminate(false);
			
		}

	}

}
