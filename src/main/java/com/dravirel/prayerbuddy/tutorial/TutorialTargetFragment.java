/*
 * Lets a user set monthly prayer targets on one wizard page: each of five prayers has a pair of
 * spinners for its jammat and alone counts, and onItemSelected keeps each pair's sum at 30 or
 * less. onCreateView builds the spinners, gives them one shared 0–30 adapter and preselects
 * full-month jammat counts. The done button runs SetUserPrayerTarget, which posts all ten counts
 * with the session's user id and, on a success status, moves the pager to page 3; cancel jumps
 * back to page 1. ShowData and GetSumAllSpinner copy logList into the spinners and show the grand
 * total.
 */
package com.dravirel.prayerbuddy.tutorial;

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
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserPrayerTarget;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TutorialTargetFragment extends Fragment implements AdapterView.OnItemSelectedListener {

	View view;
	Spinner date_jammat_fajar, date_alone_fajar, date_jammat_zuhur,
			date_alone_zuhur, date_jammat_asar, date_alone_asar,
			date_jammat_maghrib, date_alone_maghrib, date_jammat_isha,
			date_alone_isha;

	TextView headingTarget, totalTarget, durationTarget;
	EditText feedback;
	ArrayList<Integer> range;
	/**
	 * Static handle to the fragment; onCreateView overwrites it with whichever instance last built
	 * its view, and getInstance creates one if it is still null.
	 */
	public static TutorialTargetFragment instance = null;
	 FrameLayout donebutton;
	 FrameLayout skipButton;
	int daysInMonth;
	/**
	 * Saved targets that ShowData copies into the spinners; onCreateView resets it to an empty
	 * list each time the view is built.
	 */
	ArrayList<UserPrayerTarget> logList;
	SessionManager sessionManager;
	/**
	 * Scratch sums of one prayer's jammat and alone counts, recomputed inside onItemSelected
	 * before each cap check.
	 */
	int fajr_sum, zhr_sum, asr_sum, mgh_sum, isha_sum;
	/**
	 * Grand total of all ten spinners, written by GetSumAllSpinner.
	 */
	int sum = 0;
	/**
	 * Position last handled by onItemSelected; together with mLastSpinnerId it lets a repeated
	 * callback for the same spinner and position be ignored.
	 */
	int mLastSpinnerPosition = 0;
	// the spinner that position was handled for
	int mLastSpinnerId = 0;
	/**
	 * Last accepted position of each spinner, restored when a new pick pushes its prayer's pair
	 * over the cap; all start at 0.
	 */
	int last_fajr_jamat=0, last_fajr_alone=0, last_zhr_jamat=0, last_zhr_alone=0;
	int last_asr_jamat=0, last_asr_alone=0, last_mgh_jamat=0, last_mgh_alone=0;
	int last_isa_jamat=0, last_isa_alone=0;
	/**
	 * Static, so the pager given to any constructor is shared by every instance, including one
	 * made by getInstance.
	 */
	static ViewPager viewPager;
	FrameLayout cancel_button;
	
	/**
	 * Copied from callToWebservice's argument and read only when the request finishes, so a later
	 * call overwrites an earlier call's choice.
	 */
	private boolean openNextView;
	
	/**
	 * The request in flight, if any; callToWebservice cancels it before starting a new one.
	 */
	private SetUserPrayerTarget setUserPrayerTarget;

	public TutorialTargetFragment() {
	}

	/**
	 * Assigns the static pager field, so this also changes the pager used by any other instance.
	 */
	public TutorialTargetFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	/**
	 * Reuses the pager stored by an earlier constructor call; if none was stored, the new
	 * fragment's pager is null.
	 */
	public static TutorialTargetFragment getInstance() {
		if (instance == null) {
			instance = new TutorialTargetFragment(viewPager);
		}
		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_tutorial_target, container, false);
		instance = this;
		sessionManager = new SessionManager(getActivity());
		try {
			headingTarget = (TextView) view.findViewById(R.id.headingTarget);

		} catch (Exception e) {
			e.printStackTrace();
		}
		cancel_button=(FrameLayout)view.findViewById(R.id.cancel_button);

		totalTarget = (TextView) view.findViewById(R.id.total_target);
		durationTarget = (TextView) view.findViewById(R.id.duration_of_target);

		logList = new ArrayList<UserPrayerTarget>();

		date_jammat_fajar = (Spinner) view.findViewById(R.id.date_jammat_fajar);
		// SRC_ATOP tints the spinner's background drawable white; every spinner below gets the
		// same tint.
		date_jammat_fajar
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_alone_fajar = (Spinner) view.findViewById(R.id.date_alone_fajar);
		date_alone_fajar
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_jammat_zuhur = (Spinner) view.findViewById(R.id.date_jammat_zuhur);
		date_jammat_zuhur
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_alone_zuhur = (Spinner) view.findViewById(R.id.date_alone_zuhur);
		date_alone_zuhur
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_jammat_asar = (Spinner) view.findViewById(R.id.date_jammat_asar);
		date_jammat_asar
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_alone_asar = (Spinner) view.findViewById(R.id.date_alone_asar);
		date_alone_asar.getBackground().setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		date_jammat_maghrib = (Spinner) view
				.findViewById(R.id.date_jammat_maghrib);
		date_jammat_maghrib
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_alone_maghrib = (Spinner) view
				.findViewById(R.id.date_alone_maghrib);
		date_alone_maghrib
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_jammat_isha = (Spinner) view.findViewById(R.id.date_jammat_isha);
		date_jammat_isha
				.getBackground()
				.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		date_alone_isha = (Spinner) view.findViewById(R.id.date_alone_isha);
		date_alone_isha.getBackground().setColorFilter(
				getResources().getColor(R.color.white),
				PorterDuff.Mode.SRC_ATOP);
		
		// Done saves the targets and asks for the wizard to advance once the server reports
		// success.
		donebutton = (FrameLayout) view.findViewById(R.id.done_button);
		donebutton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
            callToWebservice(true);			
		}
	});
		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Goes back to page 1 without sending anything.
				viewPager.setCurrentItem(1, true);			
		}
	});

		daysInMonth = Calendar.getInstance().getActualMaximum(
				Calendar.DAY_OF_MONTH);
		// The cap used by the spinner range and by every per-prayer check is 30, whatever the
		// calendar returned above.
		daysInMonth=30;
		range = new ArrayList<Integer>();
		range.clear();
		// Inclusive bound gives 31 entries, 0 to 30, so a spinner's position always equals the
		// count it shows, which SetValues, SetDefaultValues and the reverts in onItemSelected rely
		// on.
		for (int start = 0; start <= daysInMonth; start++) {
			range.add(start);
		}

		// One adapter instance backs all ten spinners.
		ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(
				getActivity(), android.R.layout.simple_spinner_item, range);
		SetAdapter(adapter);

		// Listeners are attached after the adapters so the cap checks run only on spinners that
		// already hold the range.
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

		// Runs last, after adapters and listeners, so the preselected positions exist.
		SetDefaultValues();
		return view;
	}
	
/**
 * Cancelling the previous task first keeps two saves from running side by side; a failure to start
 * is only printed.
 */
public void callToWebservice(boolean openNextView) {
		
		try {
			if(setUserPrayerTarget!=null){
				setUserPrayerTarget.cancel(true);
			}
			this.openNextView = openNextView;
			setUserPrayerTarget = new SetUserPrayerTarget();
			setUserPrayerTarget.execute();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	  /**
	   * Page 3 is shown only when the save was started with openNextView set.
	   */
	  private void showNextStepOfWizard() {

			if (openNextView) {
				viewPager.setCurrentItem(3, true);
			}
		}
	
	/**
	 * Jammat spinners start at position 30, the full month; alone spinners keep the first item, 0,
	 * so each pair starts at exactly the cap.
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

	/**
	 * Applies every saved entry, then refreshes the total; any exception is printed and the
	 * remaining entries are skipped.
	 */
	public void ShowData() {
		try {

			for (int i = 0; i < logList.size(); i++) {
				SetValues(i);
			}
			
			GetSumAllSpinner();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	private void SetAdapter(ArrayAdapter<Integer> adapter) {
		// The closed spinner uses the simple item layout from the adapter's constructor, the open
		// list uses this one.
		adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
		date_jammat_fajar.setAdapter(adapter);
		date_alone_fajar.setAdapter(adapter);
		date_jammat_zuhur.setAdapter(adapter);
		date_alone_zuhur.setAdapter(adapter);
		date_jammat_asar.setAdapter(adapter);
		date_alone_asar.setAdapter(adapter);
		date_jammat_maghrib.setAdapter(adapter);
		date_alone_maghrib.setAdapter(adapter);
		date_jammat_isha.setAdapter(adapter);
		date_alone_isha.setAdapter(adapter);
	}

	/**
	 * prayer_id 1 to 5 maps to fajr, zuhur, asar, maghrib and isha; any other id is ignored.
	 * Counts are used directly as positions because position equals value.
	 */
	private void SetValues(int position) {
		int prayer_id = 0;
		prayer_id = logList.get(position).GetPrayerId();
		switch (prayer_id) {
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

	/**
	 * Casts each selected item to Integer, which matches the adapter's contents. With defaults,
	 * five jammat counts of 30 and five alone counts of 0, this shows 150.
	 */
	public void GetSumAllSpinner() {
		sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem()
				+ (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem()
				+ (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem()
				+ (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem()
				+ (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
		totalTarget.setText("" + sum);
	}


	/**
	 * arg0 is the spinner that changed and arg2 its new position. For example, fajr jammat at 20
	 * and alone last accepted at 5: picking alone 15 gives 35 > 30, so a warning shows and alone
	 * reverts to 5; picking 10 gives 30 and is accepted.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {	
		
		// Only react unless this same spinner was just handled at this same position
		if( mLastSpinnerPosition != arg2 || mLastSpinnerId != arg0.getId()){
								
				// Each case sums its own prayer's pair using the current selections, which already
				// include arg2 for the spinner that fired.
				switch (arg0.getId()) {
				case R.id.date_jammat_fajar:
						fajr_sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem();
						if (fajr_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for fajr prayers", Utility.TOAST_TYPE.WARNING); 
								date_jammat_fajar.setSelection(last_fajr_jamat);
						}else{
							// Only an accepted pick is remembered, so a later revert always
							// returns to a combination within the cap.
							last_fajr_jamat = arg2;
						}
					break;
				case R.id.date_alone_fajar:
						fajr_sum = (Integer) date_jammat_fajar.getSelectedItem() + (Integer) date_alone_fajar.getSelectedItem();
						if (fajr_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for fajr prayers", Utility.TOAST_TYPE.WARNING); 
							date_alone_fajar.setSelection(last_fajr_alone);
						}else{
							last_fajr_alone = arg2;
						}
					break;
				case R.id.date_jammat_zuhur:
						zhr_sum = (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem();
						if (zhr_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for Zuhur prayers", Utility.TOAST_TYPE.WARNING); 
							date_jammat_zuhur.setSelection(last_zhr_jamat);
						}else{
							last_zhr_jamat = arg2;
						}
						break;
				case R.id.date_alone_zuhur:
								zhr_sum = (Integer) date_jammat_zuhur.getSelectedItem() + (Integer) date_alone_zuhur.getSelectedItem();
								if (zhr_sum > daysInMonth) {
									Utility.showCustomToast(getActivity(), "Count exceeded for Zuhur prayers", Utility.TOAST_TYPE.WARNING); 
									date_alone_zuhur.setSelection(last_zhr_alone);
								}else{
									last_zhr_alone = arg2;
								}
						break;
				case R.id.date_jammat_asar:
						asr_sum = (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem();
						if (asr_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for Asar prayers", Utility.TOAST_TYPE.WARNING);  
							date_jammat_asar.setSelection(last_asr_jamat);
						}else{
							last_asr_jamat = arg2;
						}
						break;
				case R.id.date_alone_asar:
								asr_sum = (Integer) date_jammat_asar.getSelectedItem() + (Integer) date_alone_asar.getSelectedItem();
								if (asr_sum > daysInMonth) {
									Utility.showCustomToast(getActivity(), "Count exceeded of Asar prayers", Utility.TOAST_TYPE.WARNING);  
									date_alone_asar.setSelection(last_asr_alone);
								}else{
									last_asr_alone = arg2;
								}
						break;
				case R.id.date_jammat_maghrib:
						mgh_sum = (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem();
						if (mgh_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for Maghrib prayers", Utility.TOAST_TYPE.WARNING);  
							date_jammat_maghrib.setSelection(last_mgh_jamat);
						}else{
							last_mgh_jamat = arg2;
						}
						break;
				case R.id.date_alone_maghrib:
								mgh_sum = (Integer) date_jammat_maghrib.getSelectedItem() + (Integer) date_alone_maghrib.getSelectedItem();
								if (mgh_sum > daysInMonth) {
									Utility.showCustomToast(getActivity(), "Count exceeded for Maghrib prayers", Utility.TOAST_TYPE.WARNING);  
									date_alone_maghrib.setSelection(last_mgh_alone);
								}else{
									last_mgh_alone = arg2;
								}
						break;
				case R.id.date_jammat_isha:
						isha_sum = (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
						if (isha_sum > daysInMonth) {
							Utility.showCustomToast(getActivity(), "Count exceeded for Isha prayers", Utility.TOAST_TYPE.WARNING);  
							date_jammat_isha.setSelection(last_isa_jamat);
						}else{
							last_isa_jamat = arg2;
						}
						break;
				case R.id.date_alone_isha:
								isha_sum = (Integer) date_jammat_isha.getSelectedItem() + (Integer) date_alone_isha.getSelectedItem();
								if (isha_sum > daysInMonth) {
									Utility.showCustomToast(getActivity(), "Count exceeded for Isha prayers", Utility.TOAST_TYPE.WARNING);  
									date_alone_isha.setSelection(last_isa_alone);
								}else{
									last_isa_alone = arg2;
								}
						break;
				default:
					break;
				}
					
				// The rejected position is recorded too, so the callback caused by the revert
				// differs from it and is handled, passing the check and re-storing the same
				// accepted position.
				mLastSpinnerPosition = arg2;			
				mLastSpinnerId = arg0.getId();
			}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Sends the ten counts to the server off the main thread and reports the outcome on the page.
	 */
	private class SetUserPrayerTarget extends AsyncTask<String, String, String> {
		/**
		 * Created with the activity when the task is constructed in callToWebservice, while the
		 * fragment is attached.
		 */
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		private CircularProgressBar pDialog;

		/**
		 * Before starting background thread show the progress indicator
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The progress bar is looked up in the activity's layout, not in this fragment's view.
			pDialog = (CircularProgressBar) getActivity().findViewById(
					R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		/**
		 * Sends the selected prayer targets to the server
		 * */
		protected String doInBackground(String... args) {

			try {

				// Payload shape: user_id from the session plus a prayers array of five objects,
				// each with prayer_id, jammat and alone.
				JSONObject jparams = new JSONObject();
				jparams.put("user_id", sessionManager.getKey("user_id"));

				JSONArray jArray = new JSONArray();
				// Ids 1 to 5 follow the same prayer order as SetValues, so data saved here maps
				// back to the same spinners.
				for (int i = 1; i < 6; i++) {
					int alone = 0, jammat = 0;
					JSONObject jPrayerObj = new JSONObject();
					jPrayerObj.put("prayer_id", i);
					switch (i) {
					case 1:
						// Each selected Integer is turned into text and parsed back to an int.
						jammat = Integer.parseInt(date_jammat_fajar
								.getSelectedItem().toString());
						alone = Integer.parseInt(date_alone_fajar
								.getSelectedItem().toString());
						break;
					case 2:
						jammat = Integer.parseInt(date_jammat_zuhur
								.getSelectedItem().toString());
						alone = Integer.parseInt(date_alone_zuhur
								.getSelectedItem().toString());
						break;
					case 3:
						jammat = Integer.parseInt(date_jammat_asar
								.getSelectedItem().toString());
						alone = Integer.parseInt(date_alone_asar
								.getSelectedItem().toString());
						break;
					case 4:
						jammat = Integer.parseInt(date_jammat_maghrib
								.getSelectedItem().toString());
						alone = Integer.parseInt(date_alone_maghrib
								.getSelectedItem().toString());
						break;
					case 5:
						jammat = Integer.parseInt(date_jammat_isha
								.getSelectedItem().toString());
						alone = Integer.parseInt(date_alone_isha
								.getSelectedItem().toString());
						break;

					}

					jPrayerObj.put("jammat", jammat);
					jPrayerObj.put("alone", alone);

					jArray.put(jPrayerObj);
				}
				jparams.put("prayers", jArray);

				Log.d("HERE HERE", jparams.toString());

				// getting JSON string from URL
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_SET_PRAYER_TARGET,
						JSONParser.REQUEST_TYPE.POST, jparams, "");

			} catch (Exception e) {
				// Any failure is only printed; json then stays null, which onPostExecute treats as
				// a failed save.
				e.printStackTrace();
			}

			// Always returns null; onPostExecute reads json.
			return null;
		}

		/**
		 * After completing background task stop the progress indicator
		 * and move on to the next step
		 * **/
		protected void onPostExecute(String file_url) {
			// Only a saved target moves on and shows the saved message; a failed one stays with a
			// warning, and a page already gone shows nothing.
			pDialog.setIndeterminate(false);
			// getActivity and getString need the fragment attached; once it is detached they would
			// return null or throw.
			if (!isAdded())
				return;
			// optString gives an empty string when status is missing, so a reply without it is
			// treated as a failure, as is a null reply.
			if (json == null || !json.optString("status").equals("success")) {
				Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
				return;
			}
			showNextStepOfWizard();
			Utility.showCustomToast(getActivity(),
					getString(R.string.target_saved),
					Utility.TOAST_TYPE.COMPLETE);

		}

	}
}
