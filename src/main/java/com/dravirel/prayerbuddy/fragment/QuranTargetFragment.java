/*
 * Lets the user set a Quran reading target, either complete or by surah, with a start surah and a
 * number of days, and saves it to the server. onCreateView builds the two-state button drawables
 * and wires the buttons, the spinner and Done. Each time the page becomes visible, GetQuranTarget
 * fetches the stored targets and fills the form from the last one. Done runs setQuranTarget, which
 * posts the fields held in this fragment and, on success, asks the parent fragment to switch to
 * the first page. Both tasks share quranList, action and the surah fields with the UI, and both
 * drive the activity's progress bar.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.model.QuranSurah;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuranTargetFragment extends Fragment {

	EditText noOfDays;
	View view;
	FrameLayout save;
	 Button compelete_btn, surah_btn;
	/**
	 * action stays 0 until a button is pressed or a saved target is shown: 1 means complete, 2
	 * means surah. Surah ids are 1-based.
	 */
	int action=0,toSurahId=0,fromSurahId=0,toSurahAyat=0,fromSurahAyat=0;
	/**
	 * select marks the chosen mode button and unselect marks the other. The two buttons share both
	 * drawables, so each click only swaps which one each button holds.
	 */
	GradientDrawable select, unselect;
	private Spinner surah_first;
	SessionManager sessionManager;
	ArrayList<QuranSurah> quranList;
	ViewPager viewPager;
	private int mLastSpinnerPosition=-1;
	TextView locationField;

	Resources res;

	public QuranTargetFragment() {
	}

	/**
	 * Stores the pager for this instance only; the no-argument constructor leaves it null.
	 */
	public QuranTargetFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
		
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_quran_target, container, false);

		sessionManager = new SessionManager(getActivity());
		save = (FrameLayout) view.findViewById(R.id.done_button);
		compelete_btn = (Button) view.findViewById(R.id.complete);
		surah_btn = (Button) view.findViewById(R.id.surah);
		quranList = new ArrayList<QuranSurah>();

		noOfDays = (EditText) view.findViewById(R.id.no_of_days);

		locationField = (TextView) view.findViewById(R.id.location);
		Utility.setLocationOnTextView(locationField, getActivity());
		surah_first = (Spinner) view.findViewById(R.id.surah_first);
		// Tints the spinner background white by drawing the color over it with SRC_ATOP.
		surah_first.getBackground().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

		 save.setOnClickListener(new View.OnClickListener() {
		
		
		 @Override
		 public void onClick(View v) {
			// Creates a new task on each click, because an AsyncTask instance can be executed only
			// once.
			new setQuranTarget().execute();
		 }
		
		});

		
		select = new GradientDrawable();
		select.setColor(getResources().getColor(R.color.list_pressed_hovered)); // Changes this drawable's color
		select.setCornerRadius(3f); // Sets the radius value. Not necessary.
		select.setStroke(1, getResources().getColor(R.color.white)); // Set stroke width and stroke color
		compelete_btn.setBackgroundDrawable(select);
		
		unselect = new GradientDrawable();
		unselect.setColor(getResources().getColor(R.color.transparent)); // Changes this drawable's color
		unselect.setCornerRadius(3f); // Sets the radius value. Not necessary.
		unselect.setStroke(1, getResources().getColor(R.color.white)); // Set stroke width and stroke color
		
		
		compelete_btn.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				compelete_btn.setBackgroundDrawable(select);
				surah_btn.setBackgroundDrawable(unselect);
				action=1;
			}
		});
		
		surah_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				surah_btn.setBackgroundDrawable(select);
				compelete_btn.setBackgroundDrawable(unselect);
				action=2;
			}
		});
		
		surah_first.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position,
					long id) {
				
					// The listener ignores a position equal to the last one recorded. That field
					// starts at -1, so the first callback, for position 0 too, sets fromSurahId.
					if (mLastSpinnerPosition != position) {
			 				mLastSpinnerPosition = position;
			 				// Spinner positions are 0-based and surah ids are 1-based, so position
			 				// 0 gives fromSurahId 1.
			 				fromSurahId=position+1;
			 			}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}

		});
		noOfDays.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		
		
		// Overrides the select drawable set earlier, so both buttons start unselected and action
		// stays 0 until a click or the loaded target sets it.
		compelete_btn.setBackgroundDrawable(unselect);
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser){
	    	HomeActivity.getInstance().showHideActionBarBackButton(1);
	    	// the saved target is shown again each time the page is
	    	new GetQuranTarget().execute();
	    }
	}

	/**
	 * Loads the user's stored targets in the background, then shows the last one in the form.
	 */
	private class GetQuranTarget extends AsyncTask<String, String, String> {

		public JSONArray dataArray;
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		
		private CircularProgressBar pDialog;

		/**
		 * Before starting background thread show the progress bar
		 * */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The progress bar comes from the activity layout, not from this fragment's view, so
			// any other code using that id shares it.
			pDialog = (CircularProgressBar) getActivity().findViewById(R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... args) {
			boolean success = false;
			try {
				JSONObject jsonParam = new JSONObject();

				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				

				json = jParser
						.makeHttpRequest(ControllerConstants.URL_GET_QURAN_TARGET,
								JSONParser.REQUEST_TYPE.POST, jsonParam, "");

				// Counts as success only when a status key holds exactly "success". A null reply,
				// any other status or an exception leaves quranList unchanged.
				if ((json != null) && (json.has("status")))
					if (json.getString("status").equals("success")) {
						success = true;
					}

				if (success) {
					dataArray = json.getJSONArray("data");
					// Cleared only on success, so after a failed request onPostExecute shows the
					// previous list again.
					quranList.clear();
					for(int i=0;i<dataArray.length();i++){
						 JSONObject c = dataArray.getJSONObject(i);
						 // Every listed key must be present. getInt throws otherwise, which ends
						 // the loop and keeps only the items read before it.
						 quranList.add(new QuranSurah(c.getInt("id"), c.getInt("action_type"), c.getInt("from_surah_id"), c.getInt("to_surah_id"), c.getInt("from_surah_ayat"), c.getInt("to_surah_ayat"), c.getInt("duration_type"), c.getInt("no_of_days"), c.getString("from_surah"), c.getString("to_surah"),null));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is unused, because onPostExecute reads quranList instead.
			return null;

		}

		/**
		 * After completing background task stop the progress bar and show
		 * the latest target in the UI
		 * **/
		@Override
		protected void onPostExecute(String result) {
			pDialog.setIndeterminate(false);
			try {
				
				 // Skips every view update once the fragment is detached, because the task can
				 // finish after the user leaves the page.
				 if (isAdded()) {
				if (quranList.size()>0) {
					
					// The last element is taken as the current target. action_type 1 chooses
					// complete, and any other value chooses surah, as Done then saves it.
					if(quranList.get(quranList.size()-1).getActionType()==1)
					{
						compelete_btn.setBackgroundDrawable(select);
						surah_btn.setBackgroundDrawable(unselect);
						action=1;
					}else{
						surah_btn.setBackgroundDrawable(select);
						compelete_btn.setBackgroundDrawable(unselect);
						action=2;
					}
					// Maps the 1-based id back to a spinner position. For example, from_surah_id 3
					// selects position 2, and if that position differs from the last one, the
					// spinner listener sets fromSurahId back to 3.
					surah_first.setSelection(quranList.get(quranList.size()-1).getFromSurahId()-1);	
					
					// A saved count of 0 leaves the field's text as it is. The duration is read
					// there but not used.
					if(quranList.get(quranList.size()-1).getNoOfDays()==0){
						
						quranList.get(quranList.size()-1).getDuration();
					}else{
						noOfDays.setText(quranList.get(quranList.size()-1).getNoOfDays()+"");	
					}
					
				}
				
				
				 }

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	


	/**
	 * Every callback is empty, so updates delivered to this listener have no effect.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {

		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	private void SetLocation() {
		LocationManager locMgr = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		LocationListener locLis = new MyLocationListener();
		// Asks for GPS updates every 5000 ms at any distance. The text itself comes only from the
		// last known fix read below, and with no fix the field is left unchanged.
		locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0,
				locLis);

		Location location = locMgr
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			Geocoder gcd = new Geocoder(getActivity().getBaseContext(),
					Locale.getDefault());
			List<Address> addresses;
			try {
				addresses = gcd.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				// getFromLocation is asked for at most one address, so index 0 is the only entry.
				// The field then reads locality and country code joined by a comma, for example
				// "Paris,FR".
				if (addresses.size() > 0) {
					locationField.setText(addresses.get(0).getLocality() + ","
							+ addresses.get(0).getCountryCode());
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
		/**
		 * Posts the current form state as the new target and, on success, returns the parent pager
		 * to its first page.
		 */
		private class setQuranTarget extends AsyncTask<String, String, String> {

			boolean success = false;
			public JSONArray dataArray;
			JSONParser jParser = new JSONParser(getActivity());
			JSONObject json = null;
			
			private CircularProgressBar pDialog;

			/**
			 * Before starting background thread show the progress bar
			 * */
			@SuppressWarnings("deprecation")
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
					// action is sent as it stands, so it is 0 when no mode was chosen or loaded.
					jsonParam.put("action_type", action);
					jsonParam.put("from_surah_id", fromSurahId);
					// The to-surah and both ayat fields are not assigned anywhere in this class,
					// so they are sent as 0.
					jsonParam.put("to_surah_id", toSurahId);
					jsonParam.put("from_surah_ayat", fromSurahAyat);
					jsonParam.put("to_surah_ayat", toSurahAyat);
					// duration_type is fixed at 1. no_of_days is the raw text of the field, for
					// example "30", or an empty string when left blank.
					jsonParam.put("duration_type", 1);
					jsonParam.put("no_of_days", noOfDays.getText().toString());
					
					json = jParser
							.makeHttpRequest(ControllerConstants.URL_SET_QURAN_TARGET,
									JSONParser.REQUEST_TYPE.POST, jsonParam, "");

					if ((json != null) && (json.has("status")))
						if (json.getString("status").equals("success")) {
							success = true;
						}

				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;

			}

			/**
			 * After completing background task stop the progress bar and
			 * return to the first page on success
			 * **/
			@Override
			protected void onPostExecute(String result) {
				
				// Stops the spinning animation; the bar's visibility is not changed here.
				pDialog.setIndeterminate(false);
				try {
					
					 if (isAdded()) {
					// The cast needs the parent to be a DashboardQuranParentFragment. Any other
					// parent throws ClassCastException, which the catch below prints.
					if (success) {
					 	((DashboardQuranParentFragment)getParentFragment()).openPager(0);
					}
					
					
					 }

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}
}
