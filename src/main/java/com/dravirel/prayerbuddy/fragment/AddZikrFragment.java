/*
 * Lets the user add a zikr, made up of a name, a target count, one or more of five prayer
 * checkboxes and a number of days, and posts it to the server as JSON. On success it resets the
 * form and sends the parent pager back to page 0. onCreateView inflates the layout, binds the
 * widgets and wires the save button. It also fills the five prayer-time labels from the
 * coordinates in Preferences and the session time zone. Each time the page becomes visible, the
 * form is cleared and handlers go on the dashboard's first four tabs and on the action-bar
 * notification, qibla and menu buttons. A typed name or count, or any checked prayer, then raises
 * a leave-without-saving dialog before navigating.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.model.UserZikr;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.dravirel.prayerbuddy.util.Utility.TOAST_TYPE;

import islam.pb.adhanalarm.Preferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Fragment for adding new zikr
 * 
 */
public class AddZikrFragment extends Fragment {

	public Spinner timeSpinner;
	Resources res;
	TextView locationField;
	EditText days;
	TextView zkrHeader;
	TextView save;
	EditText name;
	EditText count;
	public static UserZikr recieveObject;
	public static UserZikr obj = null;
	/**
	 * Holds the last fragment whose onCreate ran; getInstance returns it, so it stays null until
	 * then.
	 */
	public static AddZikrFragment instance = null;

	CheckBox fajr;
	CheckBox zhr;
	CheckBox asr;
	CheckBox mgh;
	CheckBox isa;
	TextView fajr_time;
	TextView zuhur_time;
	TextView asr_time;
	TextView maghrib_time;
	TextView isha_time;

	FrameLayout notification_button;
	FrameLayout qibla_btn;
	FrameLayout menu;
	FrameLayout back_button;
	View view;
	ViewPager viewPager;

	SessionManager sessionManager;

	public static void setObjectZikr(UserZikr z) {

		obj = z;
	}

	public AddZikrFragment() {
	}

	/**
	 * The framework recreates fragments through the no-argument constructor, and in that case
	 * viewPager stays null.
	 */
	public AddZikrFragment(ViewPager viewPager) {

		this.viewPager = viewPager;

	}

	/**
	 * Initiate creation of fragment
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must happen before getInstance is used by backButtonWasPressed or showDialog, which pass
		// this reference on.
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_add_new_zikr, container,
				false);

		fajr_time = (TextView) view.findViewById(R.id.fajr_time);
		zuhur_time = (TextView) view.findViewById(R.id.zuhur_time);
		asr_time = (TextView) view.findViewById(R.id.asr_time);
		maghrib_time = (TextView) view.findViewById(R.id.maghrib_time);
		isha_time = (TextView) view.findViewById(R.id.isha_time);

		Utility.SetScreenForGoogleAnalytics(getActivity(), "Add Zikr");

		sessionManager = new SessionManager(getActivity());
		// Assigns save, the inputs and the checkboxes, so it must run before the save listener
		// below is attached.
		intiViewElements();
		locationField = (TextView) view.findViewById(R.id.location);
		Utility.setLocationOnTextView(locationField, getActivity());

		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order (name, count, prayers, days) and only the first failure
				// shows a warning. The || short-circuits, so parseInt only sees non-empty text.
				// For example, a count of "0" shows the count warning.
				if (name.getText().toString().length() <= 0) {
					Utility.showCustomToast(getActivity(),
							getString(R.string.enter_name),
							TOAST_TYPE.WARNING);
				} else if (count.getText().toString().length() <= 0
						|| Integer.parseInt(count.getText().toString()) <= 0) {
					Utility.showCustomToast(getActivity(),
							getString(R.string.enter_zikr_count),
							TOAST_TYPE.WARNING);
				} else if (fajr.isChecked() || zhr.isChecked()
						|| asr.isChecked() || mgh.isChecked()
						|| isa.isChecked()) {

					// Days is only checked once at least one prayer is ticked. clearData leaves
					// "1" here, which passes.
					if (days.getText().toString().length() <= 0
							|| Integer.parseInt(days.getText().toString()) <= 0) {
						Utility.showCustomToast(getActivity(),
								getString(R.string.enter_days),
								TOAST_TYPE.WARNING);
					} else {

						InputMethodManager inputManager = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);

						// The thread-pool executor lets this request run beside other AsyncTasks
						// instead of queueing behind them on the serial executor.
						new setUserZikr().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

					}
				} else {
					Utility.showCustomToast(getActivity(),
							getString(R.string.select_namaz),
							TOAST_TYPE.WARNING);
				}
			}
		});

		// Runs after the widgets and sessionManager are set up, because it reads the session time
		// zone and writes the five time labels.
		setNamazTimings();
		return view;
	}

	private void intiViewElements() {

		timeSpinner = (Spinner) view.findViewById(R.id.time_spinner);
		// SRC_ATOP paints white over the opaque pixels of the spinner's background drawable and
		// keeps its shape.
		timeSpinner
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);

		name = (EditText) view.findViewById(R.id.zikrNameEdittext);

		zkrHeader = (TextView) view.findViewById(R.id.zikrHeading);

		count = (EditText) view.findViewById(R.id.zikrCountEdittext);

		days = (EditText) view.findViewById(R.id.no_of_days);

		fajr = (CheckBox) view.findViewById(R.id.fajr);
		zhr = (CheckBox) view.findViewById(R.id.zhur);
		asr = (CheckBox) view.findViewById(R.id.asr);
		mgh = (CheckBox) view.findViewById(R.id.maghrib);
		isa = (CheckBox) view.findViewById(R.id.isha);
		save = (TextView) view.findViewById(R.id.savebutton);

		// A CheckBox toggles before its click listener runs, so these five listeners only dismiss
		// the soft keyboard and leave toggling intact.
		fajr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		zhr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		asr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		mgh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		isa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * clear data from fields
	 */
	public void clearData() {
		// If this runs before onCreateView has bound the fields, the null dereference is caught
		// and printed instead of propagating.
		try {
			name.setText("");
			count.setText("");
			fajr.setChecked(false);
			zhr.setChecked(false);
			asr.setChecked(false);
			mgh.setChecked(false);
			isa.setChecked(false);
			// Days resets to "1", not empty, so the days check on save passes unless the user
			// changes it.
			days.setText("1");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the namaz time header selected with comma separated
	 */
	public String getPrayerIds() {

		// Ids are fixed at 1 to 5 in checkbox order. For example, zhr and mgh checked builds
		// "2,4," and the trim below gives "2,4". No box checked returns an empty string.
		String s = "";

		if (fajr.isChecked()) {
			s = s + "1,";
		}
		if (zhr.isChecked()) {
			s = s + "2,";
		}
		if (asr.isChecked()) {
			s = s + "3,";
		}
		if (mgh.isChecked()) {
			s = s + "4,";
		}
		if (isa.isChecked()) {
			s = s + "5,";
		}

		// Remove last , from string
		if (s.length() > 0)
			s = s.substring(0, s.length() - 1);

		return s;
	}

	/**
	 * get the selected days; no days are collected, so this is always empty
	 */
	public String getPrayerDays() {

		String s = "";

		// Remove last , from string
		if (s.length() > 0)
			s = s.substring(0, s.length() - 1);

		return s;
	}

	/**
	 * set the location on fields from getting from GPS and then decoding
	 */
	private void SetLocation() {
		// Requests GPS updates every 5000 ms with no minimum distance, but the listener ignores
		// them. Only the last known GPS fix is geocoded.
		LocationManager mlocManager = (LocationManager) getActivity()
				.getSystemService(Context.LOCATION_SERVICE);
		LocationListener mlocListener = new MyLocationListener();
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000,
				0, mlocListener);

		Location location = mlocManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			Geocoder gcd = new Geocoder(getActivity().getBaseContext(),
					Locale.getDefault());
			List<Address> addresses;
			try {
				addresses = gcd.getFromLocation(latitude, longitude, 1);
				// Only the first address is used, written as "locality,countryCode". With no
				// result the label keeps its earlier text.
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
	 * Location listener used to request GPS updates; its callbacks do nothing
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

	/**
	 * on click save zikr.
	 * 
	 */
	private class setUserZikr extends AsyncTask<String, String, String> {
		/**
		 * Runs on the UI thread before doInBackground. The progress bar is looked up in the
		 * activity's layout, not this fragment's view.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = (CircularProgressBar) getActivity().findViewById(
					R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		private CircularProgressBar pDialog;
		/**
		 * Field initializers run when the task is constructed in the save handler, so
		 * getActivity() is read on the UI thread.
		 */
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		public JSONArray dataArray = null;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the UI thread.
		 */
		boolean success = false;

		@Override
		protected String doInBackground(String... args) {
			try {
				// achieved_count starts at 0. total_count and no_of_days are sent as the raw text
				// typed by the user, and prayer_id is the comma list from getPrayerIds, for
				// example "1,3".
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id",
						sessionManager.getKey("user_id"));
				String prayerid = getPrayerIds();
				jsonParam.put("prayer_id", prayerid);
				jsonParam.put("achieved_count", 0);
				jsonParam.put("title", name.getText().toString());
				jsonParam.put("total_count", count.getText().toString());
				jsonParam.put("name_of_days", "");
				jsonParam.put("no_of_days", days.getText().toString());
				jsonParam.put("duration_type", 1);

				jsonParam
						.put("time",
								"time");
				Log.i("tag", "Zikr " + jsonParam.toString());
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_ADD_ZIKR,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");

				// success becomes true only for a non-null response whose status equals "success".
				// A null response, any other status, or an exception leaves it false.
				if (json != null) {
					if (json.has("status")) {
						if (json.getString("status").equals("success")) {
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
		protected void onPostExecute(String file_url) {
			// Runs on the UI thread whether or not the request succeeded.
			pDialog.setIndeterminate(false);

			try {
				// isAdded skips the UI work if the fragment was detached while the request ran. A
				// parent that is not a DashboardZikrParentFragment throws, and the catch prints
				// it.
				if (isAdded()) {
					if (success) {
						// Clearing before leaving the page empties the fields that showDialog
						// checks, so the guard no longer fires for the saved entry.
						clearData();
						((DashboardZikrParentFragment) getParentFragment())
								.openPager(0);
						((DashboardZikrParentFragment) getParentFragment())
								.pageHistory.clear();
						((DashboardZikrParentFragment) getParentFragment()).CheckFlag = true;
						((DashboardZikrParentFragment) getParentFragment()).currentPage = 0;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void backButtonWasPressed(Activity act) {
		// Uses the static instance rather than this, so it acts on whichever fragment last ran
		// onCreate.
		Utility.showExitByBackKey(act, AddZikrFragment.getInstance());
	}

	/**
	 * get current instance of fragment
	 */
	public static AddZikrFragment getInstance() {
		return instance;
	}

	/**
	 * Runs on every visible hint, and each setOnTouchListener or setOnClickListener call replaces
	 * the previous listener. The codes -1, -2 and -3 tell the dialog's yes action which button was
	 * pressed; 0 to 3 are tab indexes.
	 */
	private void initActionEventForWithoutSaving() {

		DashboardParentFragment.getInstance().mTabHost.getTabWidget()
				.getChildAt(0).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						// Returning true consumes the touch and blocks the tab switch while the
						// dialog decides. Returning false lets the tab change normally when the
						// form is empty.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							return showDialog(0);
						}

						return false;
					}
				});

		DashboardParentFragment.getInstance().mTabHost.getTabWidget()
				.getChildAt(1).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							return showDialog(1);
						}

						return false;
					}
				});

		DashboardParentFragment.getInstance().mTabHost.getTabWidget()
				.getChildAt(2).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							return showDialog(2);
						}

						return false;
					}
				});

		DashboardParentFragment.getInstance().mTabHost.getTabWidget()
				.getChildAt(3).setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							return showDialog(3);
						}

						return false;
					}
				});

		// notification button

		notification_button = (FrameLayout) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.notification_button);
		notification_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The action runs here directly only when showDialog found nothing to lose;
				// otherwise the dialog's yes button performs it.
				if (!showDialog(-1)) {
					Utility.openFragment(getActivity(),
							new NotificationsFragment());
				}

			}
		});

		// qibla button

		qibla_btn = (FrameLayout) getActivity().getActionBar().getCustomView()
				.findViewById(R.id.qibla_button);
		qibla_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!showDialog(-2)) {
					Utility.openFragment(getActivity(),
							new QiblaCompassFragment());
				}

			}
		});

		// menu button

		menu = (FrameLayout) getActivity().getActionBar().getCustomView()
				.findViewById(R.id.menu_button);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!showDialog(-3)) {
					HomeActivity.getInstance().openDrawer();
				}

			}
		});

	}

	/**
	 * Returns true, after showing the dialog, when name or count has text or any prayer is
	 * checked. Days is ignored because clearData leaves "1" in it.
	 */
	private boolean showDialog(int index) {
		boolean flag = false;

		if (name.getText().length() != 0 || count.getText().length() != 0
				|| fajr.isChecked() || zhr.isChecked() || asr.isChecked()
				|| mgh.isChecked() || isa.isChecked()) {
			showChangeDailog(getActivity(), AddZikrFragment.getInstance(),
					index);
			flag = true;
		}

		return flag;
	}

	/**
	 * The dialog is full screen with the soft keyboard hidden. No only dismisses it. Yes clears
	 * the form, then runs the action chosen by index.
	 */
	public void showChangeDailog(Activity activity, Fragment fragment,
			int index) {

		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_background);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setContentView(R.layout.dialog_notification_exit);
		TextView title;
		title = (TextView) dialog.findViewById(R.id.title);

		title.setText(getString(R.string.alert));
		TextView removeText = (TextView) dialog.findViewById(R.id.dialog_text);

		removeText.setText(getString(R.string.leave_without_save));
		Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);

		dialogYesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The form is cleared before navigating, so guards installed on the next screen's
				// handlers see empty fields.
				clearData();

				if (index == -1) {
					Utility.openFragment(getActivity(),
							new NotificationsFragment());
				} else if (index == -2) {
					Utility.openFragment(getActivity(),
							new QiblaCompassFragment());
				} else if (index == -3) {
					HomeActivity.getInstance().openDrawer();
				} else if (index == -4) {
					DashboardZikrParentFragment
							.getInstance().openPager(0);
				} else {
					// Any other value is treated as a tab index; for example, 2 selects the third
					// tab. The original touch was consumed, so the switch happens here.
					DashboardParentFragment.getInstance().mTabHost
							.setCurrentTab(index);
				}

			}

		});
		Button dialogNoButton = (Button) dialog.findViewById(R.id.no_button);
		dialogNoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}

		});

		dialog.show();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible, showHideActionBarBackButton is called with 1,
		// the form is reset and the unsaved-input guard is installed.
		if (isVisibleToUser) {
			HomeActivity.getInstance().showHideActionBarBackButton(1);
			clearData();
			initActionEventForWithoutSaving();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Any exception here is printed and skips the remaining steps.
			InputMethodManager inputManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Pausing discards whatever the user had typed, along with any checked prayers.
			clearData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setNamazTimings() {
		// getLocation()[0] is read as latitude and [1] as longitude.
		double latitude = Preferences.getInstance(
				getActivity()).getLocation()[0];
		double longitude = Preferences.getInstance(
				getActivity()).getLocation()[1];

		PrayTime prayers = new PrayTime();
		
		// Times are formatted as 12-hour strings, and all seven tune offsets are zero, so no
		// minutes are added to any time.
		prayers.setTimeFormat(prayers.Time12);
		prayers.setCalcMethod(prayers.MWL);
		prayers.setAsrJuristic(prayers.Shafii);
		prayers.setAdjustHighLats(prayers.AngleBased);
		
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		prayers.tune(offsets);
		
		Date date = new Date();
		TimeZone tz = TimeZone
				.getTimeZone(sessionManager.getTimeZone("time_zone"));
		
		Calendar mCalendar = new GregorianCalendar(tz);
		Calendar cal = Calendar.getInstance();
		// Year, month and day come from the device's default-zone calendar. mCalendar keeps the
		// session zone and its current time of day.
		mCalendar.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH));
		double offset = 0;
		// With DST the current total offset is used, fraction kept; for example, 19800000 ms
		// gives 5.5.
		if (tz.useDaylightTime()) {
			Log.i("tag3", "EXEuting DST");
			double Hourdiff = tz.getOffset(date.getTime()) / 1000.0 / 3600;
			offset = Hourdiff;
		} else {
			Log.i("tag3", "EXEuting OFFSET");
			// Without DST the raw offset is used; for example, -12600000 ms gives -3.5.
			offset = ((mCalendar.getTimeZone().getRawOffset() / (double) 1000) / 3600);
		}
		Log.i("tag3", "Hrs Diff " + offset);
		// The five labels take entries 0, 2, 3, 5 and 6 of the returned list, so entries 1 and 4
		// are not shown.
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(mCalendar,
				latitude, longitude, offset);
		fajr_time.setText(prayerTimes.get(0));
		zuhur_time.setText(prayerTimes.get(2));
		asr_time.setText(prayerTimes.get(3));
		maghrib_time.setText(prayerTimes.get(5));
		isha_time.setText(prayerTimes.get(6));

	}

}
