/*
 * Loads the user's prayer alert settings from a server, shows them in a list, and saves edits
 * back. onCreateView wires the Done and Cancel buttons and starts GetPrayerAlert, which rebuilds
 * logList from the response or fills it with five defaults when it comes back empty. The same
 * logList is handed to the list adapter and later read by SetUserPrayerAlert, which posts every
 * entry. After a successful save, the list is also copied into the local Preferences alert slots.
 * Both tasks look up the activity's progress bar in onPreExecute, so they must run while the
 * fragment is attached.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.ExpandableListAdapter;
import com.dravirel.prayerbuddy.model.UserPrayerAlert;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlertSalatFragment extends Fragment {

	/**
	 * Set in onCreate to the latest created fragment; backButtonWasPressed passes it through
	 * getInstance to the exit helper.
	 */
	public static AlertSalatFragment instance = null;

	public static AlertSalatFragment getInstance() {
		return instance;
	}

	/**
	 * Assigned in onCreateView; SetUserPrayerAlert writes the saved alert settings into it after a
	 * successful save.
	 */
	private static Preferences sPreferences = null;

	View view;
	FrameLayout done_button;
	FrameLayout cancel_button;
	SessionManager sessionManager;
	ExpandableListAdapter listAdapter;
	ListView expListView;
	/**
	 * Shared by both tasks and the adapter: GetPrayerAlert fills it, the adapter shows it, and
	 * SetUserPrayerAlert sends it in list order.
	 */
	ArrayList<UserPrayerAlert> logList;
	public static boolean flag=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_alert_salat, container,
				false);

		sessionManager = new SessionManager(getActivity());
		sPreferences = Preferences.getInstance(getActivity());

		done_button = (FrameLayout) view.findViewById(R.id.done_button);
		cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);
		// A new list is made for each view, before GetPrayerAlert starts, so the task fills the
		// list that this view's adapter will get.
		logList = new ArrayList<UserPrayerAlert>();
		done_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				flag=false;
				new AlertSalatFragment.SetUserPrayerAlert().execute();

			}

		});
		cancel_button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Cancel leaves through the activity's own back handling, without saving.
				getActivity().onBackPressed();

			}
		});
		expListView = (ListView) view.findViewById(R.id.lvExp);

		// preparing list data

		new AlertSalatFragment.GetPrayerAlert().execute();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Back Button Pressed
	 */

	public void backButtonWasPressed(Activity activity) {

		Utility.showExitByBackKey(activity, getInstance());
	}

	/**
	 * Fetches the user's alerts by posting user_id. On a success status it replaces logList with
	 * the response's "data" rows.
	 */
	private class GetPrayerAlert extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		public JSONArray dataArray;
		private CircularProgressBar pDialog;
		/**
		 * Stays false unless the response has status "success"; onPostExecute uses it to choose
		 * between the warning and the list.
		 */
		boolean success = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar lives in the activity's layout, not in this fragment's view.
			pDialog = (CircularProgressBar) getActivity().findViewById(
					R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);

		}

		protected String doInBackground(String... args) {
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id",
						sessionManager.getKey("user_id"));
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_GET_PRAYER_ALERT,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");
				if (json != null) {
					if (json.has("status")) {
						if (json.getString("status").equals("success")) {
							success = true;
						}
					}
				}

				if (success) {
					// The list is cleared before refilling so a repeated load does not duplicate
					// rows. Each row needs all six int fields; a missing one makes getInt throw,
					// and the catch ends the loop with the rows read so far.
					logList.clear();
					dataArray = json.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject c = dataArray.getJSONObject(i);
						UserPrayerAlert item = new UserPrayerAlert(
								c.getInt("id"), c.getInt("user_id"),
								c.getInt("prayer_id"), c.getInt("alert_type"),
								c.getInt("tone_id"), c.getInt("set_alarm"));
						logList.add(item);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is unused; onPostExecute reads success and logList directly.
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.setIndeterminate(false);
			try {
				// The task can finish after the fragment is detached, and getActivity() and
				// getResources() are unusable then. A failed load is told, not shown as the
				// defaults of a user with no alerts that a save would then store.
				if (isAdded() && !success) {
					Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
				} else if (isAdded()) {
					// An empty result yields five defaults with id and prayer_id 1 to 5,
					// alert_type 2, tone_id 1 and set_alarm 1; for example, i = 3 gives (3,
					// userId, 3, 2, 1, 1). A user_id that is not an integer throws here, and the
					// catch below leaves the list without an adapter.
					if (logList.size() <= 0) {
						for (int i = 1; i <= 5; i++) {
							logList.add(new UserPrayerAlert(i, Integer
									.parseInt(sessionManager
											.getKey("user_id")),
									i, 2, 1, 1));

						}
						// The adapter gets logList itself, the same list that SetUserPrayerAlert
						// later sends.
						listAdapter = new com.dravirel.prayerbuddy.adaptor.ExpandableListAdapter(
								getActivity(), logList, getResources());
						expListView.setAdapter(listAdapter);
					} else {
						listAdapter = new com.dravirel.prayerbuddy.adaptor.ExpandableListAdapter(
								getActivity(), logList, getResources());

						expListView.setAdapter(listAdapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Posts user_id with a "prayers" array built from logList. On success it opens the dashboard
	 * and mirrors the settings into Preferences.
	 */
	private class SetUserPrayerAlert extends AsyncTask<String, String, String> {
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
				// Entries are sent in list order.

				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id",
						sessionManager.getKey("user_id"));
				JSONArray jsonArray = new JSONArray();

				for (int i = 0; i < logList.size(); i++) {
					JSONObject jsonObject = new JSONObject();
					// Only prayer_id, alert_type, tone_id and set_alarm are sent; the entry's id
					// and user_id are not.
					jsonObject.put("prayer_id", logList.get(i).GetPrayerId());
					jsonObject.put("alert_type", logList.get(i).GetAlertType());
					jsonObject.put("tone_id", logList.get(i).GetToneId());
					jsonObject.put("set_alarm", logList.get(i).GetAlarm());
					Log.d("Prayer id", logList.get(i).GetPrayerId()
							+ ".................");
					Log.d("Alert Type", "" + logList.get(i).GetAlertType());
					Log.d("Tone Type", "" + logList.get(i).GetToneId());
					Log.d("set_alarm Type", "" + logList.get(i).GetAlarm());
					jsonArray.put(jsonObject);

				}
				jsonParam.put("prayers", jsonArray);
				Log.d("ALL DATA", jsonParam.toString());
				// If anything above throws, json stays null, and onPostExecute treats that as a
				// failed save.
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_SET_PRAYER_ALERT,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.setIndeterminate(false);
			try {
					// A failed save keeps the user here with a warning, and nothing is stored.
					if (json == null || !json.optString("status").equals("success")) {
						Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
						return;
					}
					Utility.openFragment(getActivity(),
							new DashboardParentFragment()); 
					Utility.showCustomToast(getActivity(), getString(R.string.settings_saved), Utility.TOAST_TYPE.COMPLETE);
					
					// Preferences has six slots and logList supplies five: slot 1 is zeroed and
					// the others take entries in order. Slots 0, 2, 3, 4 and 5 read entries 0, 1,
					// 2, 3 and 4. With fewer than five entries, get throws and the catch leaves
					// the later slots unchanged, after the dashboard has already opened.
					int j=0;
					for(short i=0;i<6;i++){
						
						if(i==1){
							sPreferences.setNotificationMethod(i, 0);
							sPreferences.setNotificationState(i, 0);
							sPreferences.setAlertMode(i, 0);
						}else{
							sPreferences.setNotificationMethod(i,
									logList.get(j).GetToneId());
							sPreferences.setNotificationState(i,
									logList.get(j).GetAlarm());
							sPreferences.setAlertMode(i, logList.get(j).GetAlertType());
							j++;
						}
						
						
					}
				

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	@Override
	public void onPause() {
		super.onPause();
		// The flag is also cleared when Done is tapped.
		flag=false;
		
	}
}
