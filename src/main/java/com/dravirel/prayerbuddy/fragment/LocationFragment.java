/*
 * Loads every country with its cities from the server once the view is made, then lists the cities
 * whose label contains the typed text. Clicking a result sends its city id to the server. The
 * reply's coordinates, time zone, city name and id are stored locally, and then the next prayer
 * alarm is rescheduled.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.LocationSearchAdapter;
import com.dravirel.prayerbuddy.model.CityModel;
import com.dravirel.prayerbuddy.model.CountryModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;
import islam.pb.adhanalarm.receiver.StartPBNotificationReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lets the user pick a city from the server's countries, filtered by what is typed. The choice is
 * saved on the server, and its coordinates, time zone and label are kept for the prayer times.
 * flag marks a search typed but not chosen yet.
 */
public class LocationFragment extends Fragment {

	/**
	 * Static and read by HomeActivity, which asks before leaving while it is true; it is true
	 * while the search has text and is reset after a saved choice.
	 */
	public static boolean flag = false;
	/**
	 * Filled once by GetAllLocations and searched by filter.
	 */
	private final ArrayList<CountryModel> countries = new ArrayList<CountryModel>();
	// the cities shown, as "City, Country" labels with their ids at the same index
	private final ArrayList<String> results = new ArrayList<String>();
	/**
	 * filter always clears and refills both lists together, which keeps a clicked position valid
	 * in both.
	 */
	private final ArrayList<Integer> resultIds = new ArrayList<Integer>();
	private LocationSearchAdapter adapter;
	private EditText search;
	private TextView locationField;
	private SessionManager sessionManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location, container, false);
		sessionManager = new SessionManager(getActivity());
		locationField = (TextView) view.findViewById(R.id.location);
		Utility.setLocationOnTextView(locationField, getActivity());
		search = (EditText) view.findViewById(R.id.search_location);
		ListView list = (ListView) view.findViewById(R.id.search_results);
		// The adapter is given this results list, which filter rewrites before notifying it.
		adapter = new LocationSearchAdapter(getActivity(), getResources(), results);
		list.setAdapter(adapter);
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so the list is refiltered on each keystroke.
				flag = s.length() > 0;
				filter(s.toString());
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// position indexes resultIds, the list filled alongside the shown labels.
				new SetUserLocation(resultIds.get(position)).execute();
			}
		});
		new GetAllLocations().execute();
		return view;
	}

	/**
	 * Matches on the lowercased "City, Country" label, so typing " Par " becomes par and keeps
	 * Paris, France. An empty or blank query is contained in every label and lists all cities;
	 * before the load finishes, countries is empty and so is the list.
	 */
	private void filter(String text) {
		results.clear();
		resultIds.clear();
		String query = text.trim().toLowerCase();
		for (CountryModel country : countries) {
			for (CityModel city : country.getCityList()) {
				String label = city.getTitle() + ", " + country.getTitle();
				if (label.toLowerCase().contains(query)) {
					results.add(label);
					resultIds.add(city.getCityId());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private class GetAllLocations extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;

		@Override
		protected String doInBackground(String... args) {
			try {
				// An empty JSON body is posted; the reply's data array holds each country with its
				// cities.
				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_LOCATION_ALL,
						JSONParser.REQUEST_TYPE.POST, new JSONObject(), "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// isAdded is checked because the view may be gone when the reply arrives; a failed
				// request or a non-success status leaves the list empty.
				if (!isAdded() || json == null || !json.getString("status").equals("success"))
					return;
				JSONArray data = json.getJSONArray(ControllerConstants.TAG_DATA);
				for (int i = 0; i < data.length(); i++) {
					JSONObject c = data.getJSONObject(i);
					ArrayList<CityModel> cities = new ArrayList<CityModel>();
					JSONArray cityArray = c.getJSONArray("cities");
					for (int j = 0; j < cityArray.length(); j++) {
						JSONObject city = cityArray.getJSONObject(j);
						cities.add(new CityModel(city.getInt(ControllerConstants.TAG_ID), city.getInt(ControllerConstants.TAG_PARENT),
								city.getInt(ControllerConstants.TAG_STATUS), city.getString(ControllerConstants.TAG_TITLE),
								city.getString(ControllerConstants.TAG_COORDINATES)));
					}
					countries.add(new CountryModel(c.getInt(ControllerConstants.TAG_ID), c.getInt(ControllerConstants.TAG_STATUS),
							c.getString(ControllerConstants.TAG_TITLE), c.getString(ControllerConstants.TAG_COORDINATES), cities));
				}
				// Applies any text typed while the request was running.
				filter(search.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private class SetUserLocation extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		private final int cityId;

		SetUserLocation(int cityId) {
			this.cityId = cityId;
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject jsonParam = new JSONObject();
				// The user id is read from the session stored at sign-in.
				jsonParam.put(ControllerConstants.TAG_USER_ID, sessionManager.getKey("user_id"));
				jsonParam.put(ControllerConstants.TAG_LOCATION_ID, cityId);
				json = jParser.makeHttpRequest(ControllerConstants.URL_SET_USER_LOCATION,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isAdded())
					return;
				// A missing reply or a non-success status warns the user and changes nothing
				// stored locally.
				if (json == null || !json.getString("status").equals("success")) {
					Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
					return;
				}
				JSONObject data = json.getJSONObject(ControllerConstants.TAG_DATA);
				// coordinates are "latitude,longitude"
				String[] coordinates = data.getString(ControllerConstants.TAG_COORDINATES).split(",");
				// Example: coordinates of 21.42,39.82 give a latitude of 21.42 and a longitude of
				// 39.82.
				Preferences.getInstance(getActivity()).setLocation(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
				sessionManager.setTimeZone(ControllerConstants.TAG_TIME_ZONE, data.getString(ControllerConstants.TAG_TIME_ZONE));
				sessionManager.setKey(ControllerConstants.TAG_LOCATION_CITY, data.getString(ControllerConstants.TAG_LOCATION_CITY));
				sessionManager.setKey(ControllerConstants.TAG_LOCATION_ID, data.getString(ControllerConstants.TAG_LOCATION_ID));
				// Cleared after the save, so the back key no longer asks about an unfinished
				// search.
				flag = false;
				locationField.setText(data.getString(ControllerConstants.TAG_LOCATION_CITY));
				// the next prayer alarm follows the new place
				StartPBNotificationReceiver.setNext(getActivity());
				Utility.showCustomToast(getActivity(), getString(R.string.location_saved), Utility.TOAST_TYPE.COMPLETE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
