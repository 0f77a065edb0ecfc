/*
 * Static helpers shared by the app's screens: a network check, analytics screen hits, localized
 * prayer names, action bar and dialog setup, reverse geocoding of the GPS position into a city
 * label, fragment navigation, formatting and input checks, drawer menu dispatch, push-hub
 * registration, banner toasts and per-prayer log flags. Most helpers take the calling Activity or
 * Context and build a new SessionManager over it, so saved values pass between calls through keys
 * such as "city_location", "email" and the prayer names rather than through fields. Fragment
 * navigation tags each fragment with its class name and first tries to pop back to an existing
 * entry before adding a new one. The static crouton field is the only state kept here, and it lets
 * each new toast remove the previous one.
 */
package com.dravirel.prayerbuddy.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.AddZikrFragment;
import com.dravirel.prayerbuddy.fragment.AlertSalatFragment;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardSalatParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardZikrParentFragment;
import com.dravirel.prayerbuddy.fragment.DetailedLogsFragment;
import com.dravirel.prayerbuddy.fragment.LanguageFragment;
import com.dravirel.prayerbuddy.fragment.LocationFragment;
import com.dravirel.prayerbuddy.fragment.MapFragment;
import com.dravirel.prayerbuddy.fragment.ZikrCounterFragment;
import com.dravirel.prayerbuddy.tutorial.TutorialParentFragment;
import com.dravirel.prayerbuddy.util.PrayTime.PRAYER;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.microsoft.windowsazure.messaging.NotificationHub;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {


	/**
	 * Picks the toast colour in showCustomToast: WARNING gives a red background, and any other
	 * value gives the blue theme colour.
	 */
	public static enum TOAST_TYPE {
		WARNING,
		COMPLETE
	}

	/**
	 * Shared image-loader settings: the white colour shows while loading, for an empty URI and on
	 * failure. Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel
	 * instead of the 4 that ARGB_8888 uses.
	 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.color.white) 
			.showImageForEmptyUri(R.color.white) 
			.showImageOnFail(R.color.white)
			.cacheInMemory(true) 
			.cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * The toast showCustomToast showed last. It is static and shared by every activity, so the
	 * next call can hide it before showing its own.
	 */
	static Crouton crouton;


	/**
	 * Returns true as soon as any network reports CONNECTED. It returns false when the
	 * connectivity service or the network list is null, or when no entry is connected.
	 */
	public static boolean isConnectingToInternet(Context ctx){
		ConnectivityManager connectivity = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null)
		{
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
		}
		return false;
	}
	/**
	 * Casts the application to FrameworkApplication, so it only works when that is the app's
	 * application class. A null name is sent as the text "null" because of the string
	 * concatenation.
	 */
	public static void SetScreenForGoogleAnalytics(Activity activity,String screenName)
	{

		// [START screen_view_hit_phone]
		Tracker t = ((FrameworkApplication) activity.getApplication()).getTracker(FrameworkApplication.TrackerName.APP_TRACKER);
		t.setScreenName(""+screenName);
		Log.d("screen",screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
		// [END screen_view_hit_phone]
	}
	/**
	 * Compares by identity and returns the localized resource string: Zuhur maps to R.string.dhuhr
	 * and Isha to R.string.ishaa. A null prayer, or a constant not listed here, returns an empty
	 * string.
	 */
	public static String setPrayerAccordingToLocale(PRAYER prayer ,Context c) {

		String prayerName="";
		if(prayer == PRAYER.Fajr){

			prayerName = c.getString(R.string.fajr);

		}else if(prayer == PRAYER.Sunrise){
			prayerName = c.getString(R.string.sunrise);

		}else if(prayer == PRAYER.Zuhur){
			prayerName  = c.getString(R.string.dhuhr);
		}else if(prayer == PRAYER.Asr){

			prayerName = c.getString(R.string.asr);

		}else if(prayer == PRAYER.Maghrib){

			prayerName = c.getString(R.string.maghrib);

		}else if(prayer == PRAYER.Isha){

			prayerName = c.getString(R.string.ishaa);
		}
		
		return prayerName;


	}
	/**
	 * Puts the custom action bar back into its normal layout. The logo is re-laid out as
	 * wrap_content in the RelativeLayout, the back, qibla, menu and notification buttons are all
	 * made visible, and the drawer is unlocked. None of the lookups is null-checked, so the
	 * activity must have this custom action bar view and a DrawerLayout with id drawer_layout.
	 */
	public static void resetActionBarToNormal(Activity activity) {



		View view= activity.getActionBar().getCustomView();


		LinearLayout logo_layout=(LinearLayout) view.findViewById(R.id.logo_layout);


		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		logo_layout.setLayoutParams(params);


		FrameLayout back_button=(FrameLayout) view.findViewById(R.id.back_button);
		FrameLayout qibla_button=(FrameLayout) view.findViewById(R.id.qibla_button);
		FrameLayout menu_button=(FrameLayout) view.findViewById(R.id.menu_button);
		FrameLayout notification_button=(FrameLayout) view.findViewById(R.id.notification_button);

		menu_button.setVisibility(View.VISIBLE);
		notification_button.setVisibility(View.VISIBLE);
		qibla_button.setVisibility(View.VISIBLE);


		back_button.setVisibility(View.VISIBLE);
		DrawerLayout mDrawerLayout=(DrawerLayout) activity.findViewById(R.id.drawer_layout);
		// LOCK_MODE_UNLOCKED clears any lock set elsewhere, so the drawer can again be opened by
		// swipe.
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

	}
	/**
	 * Full-screen yes/no dialog. Yes closes it, replaces the main content with the dashboard
	 * through openFragment, restores the action bar and records the first-time flag in the
	 * session. No only closes the dialog.
	 */
	public static void showSkipTutorialDialog(final Activity activity) {

		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_background);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setContentView(R.layout.dialog_notification_exit);
		TextView dialogText=(TextView) dialog.findViewById(R.id.dialog_text);
		dialogText.setText("Are you sure you want to skip the wizard ?");
		Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
		dialogYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();


				Utility.openFragment(activity,
						new DashboardParentFragment());
				resetActionBarToNormal(activity);

				SessionManager sessionManager=new SessionManager(activity);
				sessionManager.setFirstTimeIn();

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
	 * The pattern gives a two-digit day, an abbreviated month name in the default locale, then a
	 * comma and the four-digit year. With a null view the date is still formatted, but nothing is
	 * shown.
	 */
	public static void setDateOnTextView(TextView textView) {
		Date now = new Date();
		String nowAsString = new SimpleDateFormat("dd MMM, yyyy").format(now);
		if (textView != null)
			textView.setText(nowAsString);

	}

	/**
	 * Runs getLocationInfo, which blocks on the network, in doInBackground. onPostExecute then
	 * runs on the UI thread, where it may touch the view and the session.
	 */
	public static class locationAddress extends AsyncTask<String,String,String> {

		public Activity activity;
		private CircularProgressBar pDialog;
		public TextView textView;

		public locationAddress(Activity activity,TextView textView) {
			this.activity=activity;
			this.textView=textView;
		}

		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... args) {

			String json = Utility.getLocationInfo(activity);

			return  json;

		}

		protected void onPostExecute(String result) {
			// A null result (no GPS fix, or a failed request or parse) leaves both the saved city
			// and the text unchanged.
			if(result!=null)
			{
				SessionManager s=new SessionManager(activity);

				s.setKey("city_location", result);
				textView.setText(result);
			}


		}



	}
	/**
	 * The view must not be null, since setText is called on it directly. AsyncTask.execute is
	 * meant to be called from the main thread.
	 */
	public static void setLocationOnTextView(TextView textView, Activity activity){
		SessionManager s=new SessionManager(activity);
		locationAddress la = new locationAddress(activity, textView);
		la.execute();
		// This shows the value saved earlier until the task started above, when it finds the
		// device's city, stores it and shows it.
		textView.setText(s.getKeyZ("city_location"));

	}
	/**
	 * Reverse geocodes the last cached GPS position and does not request a new fix, so it returns
	 * null when no fix is cached. The base URL comes from the system property "google.maps" when
	 * set. Because this is a blocking HTTP call, it is run from locationAddress.doInBackground.
	 */
	public static String getLocationInfo(Activity activity) {
		LocationManager locationManager = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			HttpGet httpGet = new HttpGet(System.getProperty("google.maps", "http://maps.google.com") + "/maps/api/geocode/json?latlng="
					+ location.getLatitude() + "," + location.getLongitude() + "&sensor=true");
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();
			String CityName = null;
			try {
				// Protocol and IO failures are swallowed and leave the builder empty. The JSON
				// parse below then fails, and the method returns null.
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				int value;
				while ((value = stream.read()) != -1) {
					stringBuilder.append((char) value);
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			// Starts as an empty object so that, when parsing fails, the getJSONArray call below
			// throws a JSONException (caught) instead of a NullPointerException.
			JSONObject jsonObject = new JSONObject();
			try {

				jsonObject = new JSONObject(stringBuilder.toString());

			} catch (JSONException e) {

				e.printStackTrace();
			}

			try {
				JSONObject locationObj=jsonObject.getJSONArray("results").getJSONObject(0);
				String results=locationObj.getString("formatted_address");

				results.split(",");


				Log.d("Location",locationObj.toString());
				JSONArray jai=locationObj.getJSONArray("address_components");
				// Joins the short names of the address component fourth from the end and of the
				// last one with ", ". For example, with 7 components it reads indices 3 and 6.
				// With fewer than 4 components, or with no results, the JSON lookup throws a
				// JSONException, which is caught, and CityName stays null.
				CityName = jai.getJSONObject(jai.length()-4)
						.getString("short_name")
						+ ", "
						+ jai.getJSONObject(jai.length()-1)
						.getString("short_name");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return CityName;

		}
		return null;
	}
	/*Open new fragments*/
	public static void openFragment(Activity activity,
			Fragment fragment,boolean backstack) {

		// Uses the fully qualified class name as both tag and back-stack name, so each fragment
		// class has at most one live instance. Unlike the two-argument version, this one neither
		// changes the back button nor adds to the back stack.
		String backStateName = fragment.getClass().getName();
		android.support.v4.app.FragmentManager manager = ((ActionBarActivity) activity)
				.getSupportFragmentManager();
		// With flags 0, this pops every entry above the most recent entry with that name and
		// leaves that entry on top. It returns true only if something was popped. For example,
		// with stack Dashboard, Map, Language, opening Map pops Language and no new transaction is
		// made.
		boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0); 
		
		// When the fragment is already on top, nothing is popped but the tag is found, so the call
		// does nothing.
		if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {
			// Fragment will be added as transaction will not be done earlier.
			android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
			// The arguments are enter, exit, popEnter and popExit: going forward slides in from
			// the right, and going back reverses the slide.
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			ft.replace(R.id.main_content, fragment, backStateName);
			
		
			ft.commit();
		}
	}
	/**
	 * Same pop-or-replace logic, but it first updates the back button and records the transaction
	 * under the class name. That way, a later call for the same class can pop back to it. The
	 * activity must be an ActionBarActivity, because of the cast.
	 */
	public static void openFragment(Activity activity, Fragment fragment) {

		String backStateName = fragment.getClass().getName();

		showHideBackButton(backStateName);
		android.support.v4.app.FragmentManager manager = ((ActionBarActivity) activity).getSupportFragmentManager();
		boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0); 
		if (!fragmentPopped && manager.findFragmentByTag(backStateName) == null) {

			android.support.v4.app.FragmentTransaction ft = manager.beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
			Log.i("tag", "Inserting Frag Tag : " + backStateName);

			ft.replace(R.id.main_content, fragment, backStateName);
			ft.addToBackStack(backStateName);
		
			ft.commit();
		}
	}

	public static void showHideBackButton(String tag){


		Log.d("here",tag);


		// Only the dashboard's class name passes 0, and every other tag passes 1. The match is on
		// a literal string, so renaming or moving that class changes the result.
		// HomeActivity.getInstance() must be non-null when this runs.
		if(tag.equals("com.dravirel.prayerbuddy.fragment.DashboardParentFragment"))
		{
			HomeActivity.getInstance().showHideActionBarBackButton(0);

		}else
			HomeActivity.getInstance().showHideActionBarBackButton(1);

	}

	public static String setCurrencyFormat(double number) {

		// Uses US grouping with the number format's default of at most three fraction digits:
		// 1234567.891 gives "1,234,567.891". No currency symbol is added.
		return NumberFormat.getNumberInstance(Locale.US).format(number);

	}


	public static String setCurrencyFormat(Long number) {

		return NumberFormat.getNumberInstance(Locale.US).format(number);

	}


	/**
	 * The prefix check is case-sensitive. If the model already starts with the manufacturer, only
	 * the model is returned, with its first letter upper-cased. Otherwise the result is the
	 * capitalized manufacturer, a space and the model, so "abc" with "X100" gives "Abc X100".
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}


	/**
	 * Null or empty input gives an empty string. Only the first character is upper-cased, and the
	 * rest is returned unchanged.
	 */
	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	} 
	public static ArrayList<String> getSpinnerQuantity()
	{
		// A new list on each call, holding the zero-padded strings "01" to "50", so index i holds
		// the number i + 1.
		ArrayList<String> qty=new ArrayList<String>();
		qty.add("01");
		qty.add("02");
		qty.add("03");
		qty.add("04");
		qty.add("05");
		qty.add("06");
		qty.add("07");
		qty.add("08");
		qty.add("09");
		qty.add("10");
		qty.add("11");
		qty.add("12");
		qty.add("13");
		qty.add("14");
		qty.add("15");
		qty.add("16");
		qty.add("17");
		qty.add("18");
		qty.add("19");
		qty.add("20");
		qty.add("21");
		qty.add("22");
		qty.add("23");
		qty.add("24");
		qty.add("25");
		qty.add("26");
		qty.add("27");
		qty.add("28");
		qty.add("29");
		qty.add("30");
		qty.add("31");
		qty.add("32");
		qty.add("33");
		qty.add("34");
		qty.add("35");
		qty.add("36");
		qty.add("37");
		qty.add("38");
		qty.add("39");
		qty.add("40");
		qty.add("41");
		qty.add("42");
		qty.add("43");
		qty.add("44");
		qty.add("45");
		qty.add("46");
		qty.add("47");
		qty.add("48");
		qty.add("49");
		qty.add("50");
		return qty;
	}
	/**
	 * 
	 * This method converts dp unit to equivalent pixels, depending on device density. 
	 * 
	 * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
	 * @param activity Activity to get resources and device specific display metrics
	 * @return An int value to represent px equivalent to dp depending on device density
	 */
	public static int convertDpToPixel(float dp,Activity activity){
		Resources resources = activity.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The factor is densityDpi / 160: at 480 dpi it is 3, so 16 dp gives 48 px. The int cast
		// truncates rather than rounds, so 7 dp at factor 1.5 gives 10, not 11.
		float px = dp * (metrics.densityDpi / 160f);
		return (int) px;

	}
	public static boolean isValidEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		// Pattern.matcher throws a NullPointerException on a null email, so callers must pass a
		// string.
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();

	}
	public static boolean isValidNumber(String number){
		// Checks only the length: any string of 10 or more characters passes, digits or not.
		if (number != null && number.length() >= 10){
			return true;
		}
		return false;
	}
	public static boolean isValidName(String name)
	{
		// Any non-null, non-empty string passes, including one made only of spaces. isValidCount
		// below applies the same rule.
		if(name!=null && name.length()>0)
		{
			return true;
		}
		return false;
	}





	public static boolean isValidCount(String count)
	{
		if(count!=null && count.length()>0)
		{
			return true;
		}
		return false;
	}

	/**
	 * The drawer's entries 1 to 9. Options 1 and 3 both start HomeActivity as a new task, and 3
	 * adds the extra "flag" = "HALL". Option 4 opens the city dialog, 5 the Salat tab's target
	 * page and 8 signs out. Any other value does nothing.
	 */
	public static void menuAction(int option, Activity activity,String location) {
		switch (option) {
		case 1:
			Intent intent = new Intent(activity,
					HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);

			break;
		case 3:
			Intent intent3 = new Intent(activity,
					HomeActivity.class);
			intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent3.putExtra("flag", "HALL");
			activity.startActivity(intent3);
			break;

		// Options 2, 6, 7 and 9 replace the main content through openFragment. So if that fragment
		// is already on the back stack, the stack is popped back to it instead.
		case 2:
			openFragment(activity, new AlertSalatFragment());
			break;
		case 4:
			showDialog(activity, location);

			break;
		case 5:
			openFragment(activity, new DashboardParentFragment());
			((ActionBarActivity) activity).getSupportFragmentManager().executePendingTransactions();
			DashboardParentFragment.getInstance().changeTab(1);
			DashboardParentFragment.getInstance().getChildFragmentManager().executePendingTransactions();
			DashboardSalatParentFragment.getInstance().openPager(4);
			break;
		case 6:
			openFragment(activity, new MapFragment());
			break;
		case 7:
			openFragment(activity, new TutorialParentFragment());
			break;
		case 8:
			// The order of steps here matters. The session is cleared first, then the device
			// re-registers for push without its email tag, and the new task is started with
			// CLEAR_TASK so that no earlier screen stays behind this one.
			new SessionManager(activity).logoutUser();
			logoutUserForPush(activity);
			Intent signIn = new Intent(activity, HomeActivity.class);
			signIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(signIn);
			activity.finish();
			break;
		case 9:
			openFragment(activity, new LanguageFragment());
			break;

		default:
			break;
		}

	}
	/**
	 * City picker. The current location is shown as text, and the spinner, filled from
	 * R.array.cites_arrays, is preselected to the matching entry. Only Update saves the selected
	 * city through saveLocation. Closing the dialog any other way saves nothing.
	 */
	public static void showDialog(final Activity activity,
			String Location) {
		final Dialog dialog;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_background);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.location_dialog, null);
		dialog.setContentView(view);

		final TextView locationText = (TextView) view
				.findViewById(R.id.location);
		locationText.setText(Location);

		final Spinner spinner = (Spinner) view
				.findViewById(R.id.cities_drop_down);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(activity, R.array.cites_arrays,
						android.R.layout.simple_spinner_item);
		adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		if(Location != null) {
			// ArrayAdapter.getPosition returns -1 when the location is not one of the array's
			// entries.
			int spinnerPostion = adapter.getPosition(Location);
			spinner.setSelection(spinnerPostion);
		}

		Button update = (Button) view.findViewById(R.id.update_btn);
		update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// SELECT PARAM SPINNER
				SessionManager sessionManager = new SessionManager(activity);
				String location = spinner.getSelectedItem().toString();

				sessionManager.saveLocation(location);
				dialog.cancel();
			}

		});
		dialog.show();

	}

	/**
	 * Asks before changing the city. YES opens showDialog with the location passed in, and NO only
	 * closes the alert.
	 */
	public static void ChangeLocationDialog(final Activity activity,final String Location)
	{
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
 
        // Setting Dialog Title
        alertDialog.setTitle("Change Location");
 
        // Setting Dialog Message
        alertDialog.setMessage("Your New Location Has Been Detected, Do You Want to Update?");
 
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton("YES",
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               Utility.showDialog(activity, Location);
                
           }
        });
 
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("NO",
        new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
            }
        });
 
        // Showing Alert Message
        alertDialog.show();
	}
	/**
	 * The hub client is built on the calling thread, and registration runs in the background. It
	 * gets a GCM registration id, then registers it with the tags "allusers", "android" and the
	 * saved email, trimmed. Any exception, including one from reading the email, is only printed,
	 * and there is no retry.
	 */
	public static void loginUserForPush(Context context) {
		final SessionManager sessionManager = new SessionManager(context);
		final GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(context);

		String NOTIFICATION_HUB_NAME = "prayerbuddyhub";
		String NOTIFICATION_HUB_LISTEN_CONNECTION_STRING = "Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
		final NotificationHub hub = new NotificationHub(
				NOTIFICATION_HUB_NAME,
				NOTIFICATION_HUB_LISTEN_CONNECTION_STRING, context);

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regid = gcm.register("YOUR_GCM_SENDER_ID");
					hub.register(regid, "allusers", "android", sessionManager.getKey("email").trim().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}

	/**
	 * Uses the same hub name, connection string and sender id as loginUserForPush, so the two must
	 * be changed together. Registering again with only the shared tags replaces the registration
	 * that carried the email tag.
	 */
	public static void logoutUserForPush(Context context) {
		final GoogleCloudMessaging gcm = GoogleCloudMessaging
				.getInstance(context);

		String NOTIFICATION_HUB_NAME = "prayerbuddyhub";
		String NOTIFICATION_HUB_LISTEN_CONNECTION_STRING = "Endpoint=sb://YOUR_NAMESPACE.servicebus.windows.net/;SharedAccessKeyName=DefaultFullSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
		final NotificationHub hub = new NotificationHub(
				NOTIFICATION_HUB_NAME,
				NOTIFICATION_HUB_LISTEN_CONNECTION_STRING, context);

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					String regid = gcm.register("YOUR_GCM_SENDER_ID");

					// Re-register without the user tag
					hub.register(regid, "allusers", "android");


				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();
	}	
	
	/**
	 * Full-screen warning shown before leaving a form with unsaved input. No only closes the
	 * dialog. Yes goes through the per-fragment branches below.
	 */
	public static void showExitByBackKey(final Activity activity,final Fragment fragment) {

		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_background);

		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setContentView(R.layout.dialog_notification_exit);
		TextView title=(TextView) dialog.findViewById(R.id.title);
		title.setText("Alert");
		TextView dialogText=(TextView) dialog.findViewById(R.id.dialog_text);
		dialogText.setText("Are you sure you want to leave without saving?");
		Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
		dialogYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			
					// Each branch clears the fragment's static flag before navigating away; the
					// zikr form, which has none, drops its input and goes back to the zikr list.
					// A fragment of any other type only gets the dialog closed.
					if(fragment instanceof LocationFragment)
					{
						LocationFragment.flag= false ;
						activity.onBackPressed();
					}else if(fragment instanceof  ZikrCounterFragment)
					{
						ZikrCounterFragment.flag= false ;
						((DashboardZikrParentFragment) fragment.getParentFragment()).openPager(0);
						DashboardZikrParentFragment.pageHistory.clear();
					}else if(fragment instanceof DetailedLogsFragment)
				{
					DetailedLogsFragment.flag=false ;
					// The Salat parent's view pager and page history are static, so they are
					// changed here without a reference to the parent fragment.
					DashboardSalatParentFragment.viewPager.setCurrentItem(0);
					DashboardSalatParentFragment.pageHistory.clear();
				}else if(fragment instanceof AlertSalatFragment){
					AlertSalatFragment.flag= false ;
					activity.onBackPressed();
				}else if(fragment instanceof AddZikrFragment){
					((AddZikrFragment) fragment).clearData();
					((DashboardZikrParentFragment) fragment.getParentFragment()).openPager(0);
				}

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
	 * Posts its work to the UI thread, so it may be called from any thread. It cancels every
	 * queued crouton and hides the last one before showing the new one, so only the newest message
	 * is visible. Failures are printed and never thrown to the caller.
	 */
	public static void showCustomToast(final Activity activity,
			final String alertMessage, final TOAST_TYPE type) {
		try{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						if (crouton != null) {
							Crouton.cancelAllCroutons();
							Crouton.hide(crouton);
						}
						int theme=R.color.theme_blue;

						if(type==TOAST_TYPE.WARNING)
							theme=R.color.red;

						Style style = new Style.Builder()
								.setBackgroundColorValue(
										activity.getResources().getColor(theme))
										.build();

						crouton = Crouton.makeText(activity, alertMessage, style);
						crouton.setConfiguration(Configuration.DEFAULT).show();
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			});
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void inviteToApp(Activity activity)
	{
		String appLinkUrl,previewImageUrl;
		appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";

		previewImageUrl = "http://apps.example/mobile/app/assets/images/share-image.png";

		// Only when AppInviteDialog.canShow() returns true is the invite built and shown.
		// Otherwise the call does nothing.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(appLinkUrl)
			.setPreviewImageUrl(previewImageUrl)
			.build();
			AppInviteDialog.show(activity, content);
		}

	}
		
	/**
	 * Writes "logged" under the prayer's session key for ids 0 to 5. Any other id writes nothing.
	 */
	public static void logPrayerForNoAlert(int prayer_id, FragmentActivity activity) {
		SessionManager sessionManager=new SessionManager(activity);

		if(prayer_id==0){
			sessionManager.setKey("Fajr","logged");
		}else if(prayer_id==1){
			sessionManager.setKey("Fajr","logged");

		}else if(prayer_id==2){
			sessionManager.setKey("Zuhur","logged");

		}else if(prayer_id==3){
			sessionManager.setKey("Asr","logged");

		}else if(prayer_id==4){
			sessionManager.setKey("Maghrib","logged");

		}else if(prayer_id==5){
			sessionManager.setKey("Isha","logged");
		}

		
	}

	/**
	 * Sets the same five prayer keys to empty strings rather than removing them. The keys must
	 * match those that logPrayerForNoAlert writes.
	 */
	public static void clearAllNamazPrefs(Context context) {
		Log.i("tag5","Clearing All Prefrences");
		SessionManager sessionManager=new SessionManager(context);

		sessionManager.setKey("Fajr","");
		sessionManager.setKey("Zuhur","");
		sessionManager.setKey("Asr","");
		sessionManager.setKey("Isha","");
		sessionManager.setKey("Maghrib","");
	}



}
