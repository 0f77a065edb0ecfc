/*
 * Builds the dashboard home screen. It computes today's prayer times for the saved location and
 * time zone, works out which prayer is current and which comes next, and runs a countdown that
 * recomputes everything when it ends. onCreateView wires the views and loads sura names from an
 * XML resource. It then starts three background requests, for today's zikr list, today's prayer
 * log and the Quran bookmark, whose results fill the zikr, salat and Quran cards. currentNamaz,
 * set by setNamazTimeAndTimers, is the state the prayer-log tasks share: the fetched log is
 * matched against it, and a save sends it together with the chosen prayer type.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.model.QuranSurah;
import com.dravirel.prayerbuddy.model.UserPrayerLog;
import com.dravirel.prayerbuddy.model.UserZikr;
import com.dravirel.prayerbuddy.quran.MetaDataParser;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.PrayTime;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.LocalTime;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * The inner tasks read fragment fields when they run, not when they are declared. onCreateView
 * must therefore assign sessionManager, the views and the lists before it starts any task.
 */
public class DashboardHomeFragment extends Fragment {
	
	private static final int[] times = { R.string.fajr, R.string.sunrise, R.string.dhuhr, R.string.asr, R.string.maghrib,
			R.string.ishaa, R.string.next_fajr };
	
	//Server Calls
	private class GetUserPrayerLog extends AsyncTask<String, String, String> {
		/**
		 * Fetches today's prayer log and checks the radio button that matches the current prayer.
		 * The parser is built when the task object is constructed, so getActivity must be non-null
		 * at that moment.
		 */
		JSONParser jParser = new JSONParser(getActivity());
		
		JSONObject json = null;
		public JSONArray dataArray;
		private CircularProgressBar pDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress bar is looked up in the hosting activity's layout, not in this
			// fragment's view.
			pDialog = ((CircularProgressBar)getActivity().findViewById(R.id.progress_bar));
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // current year
			int mMonth = c.get(Calendar.MONTH); // current month
			// Calendar.MONTH is zero-based, so month index 2 is sent as 3. No zero padding is
			// added, so day 7 goes out as 7, not 07.
			mMonth++;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			try {
				
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				jsonParam.put("date",mYear+"-"+mMonth+"-"+mDay);

				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_PRAYER_LOG, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

				boolean success = false;
				// A null response, a missing status or any status other than "success" leaves
				// prayerLogList as it was.
				if (json != null && json.has("status")&& json.getString("status").equals("success")) {
					success = true;
				}
				if(success) {
				// The list is cleared only on success, so a failed request keeps the entries from
				// the previous successful fetch.
				prayerLogList.clear();
					dataArray = json.getJSONArray("data");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						// Only the ids, the type and the date are read from each entry. The
						// remaining constructor arguments are fixed at null and false.
						prayerLogList.add(new UserPrayerLog(obj.getInt("id"), obj.getInt("user_id"), obj.getInt("prayer_id"), obj.getInt("prayer_type"),obj.getString("date"),null,null,null,false));
					}
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.setIndeterminate(false);

			try {
				// Runs on the UI thread after doInBackground has filled the list. Only entries
				// whose prayer id equals currentNamaz affect the radios.
				for(int i =0; i < prayerLogList.size(); i++)
				{
					UserPrayerLog userLog = prayerLogList.get(i);
					int pid = userLog.GetPrayerId();
					int ptype = userLog.GetPrayerType();
					
					if(pid == currentNamaz)
					{
						// Type 2 matches the jammat radio and type 1 the alone radio, the same
						// codes the click handlers store in ptype. Type -1 unchecks both.
						if(ptype ==2)
						{
							jammat.setChecked(true);
						}
						
						if(ptype == 1)
						{
							alone.setChecked(true);
						}
						
						if(ptype ==-1)
						{
							jammat.setChecked(false);
							alone.setChecked(false);
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Sends one prayer entry for today and, on success, hides the save button and marks the prayer
	 * as logged.
	 */
	private class SetUserPrayerLog extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		
		JSONObject json = null;
		public JSONArray dataArray;
		private CircularProgressBar pDialog;
		private int prayer_id ;
		private int ptype ;
		
		/**
		 * The prayer id and type are copied when the save button is clicked, so later changes to
		 * currentNamaz or ptype do not alter a request already under way.
		 */
		public SetUserPrayerLog(int currentNamaz, int ptype2) {
	
			prayer_id = currentNamaz;
			ptype = ptype2;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = ((CircularProgressBar)getActivity().findViewById(R.id.progress_bar));
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR); // current year
			int mMonth = c.get(Calendar.MONTH); // current month
			mMonth++;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			try {
				
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				jsonParam.put("date",mYear+"-"+mMonth+"-"+mDay);

				// The payload holds user_id, date, and a "prayers" array with exactly one object
				// of prayer_id and prayer_type.
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("prayer_id", prayer_id);
				jsonObject.put("prayer_type", ptype);
				jsonArray.put(jsonObject);

				jsonParam.put("prayers", jsonArray);

				Log.d("HERE", jsonParam.toString());

				json = jParser.makeHttpRequest(ControllerConstants.URL_SET_USER_PRAYER_LOG, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			pDialog.setIndeterminate(false);
			// A failed save keeps the choice and the save button, with a warning, and nothing is
			// marked as logged.
			if (json == null || !json.optString("status").equals("success")) {
				Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
				return;
			}

			try {
				// Showing the date again reverses what a radio click did, which was to show the
				// save button and hide the date.
				savebutton.setVisibility(View.GONE);
				currentDate.setVisibility(View.VISIBLE);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i("tag5", "Logged "+ prayer_id);
			// Reached only when the server answered "success", so a failed save is never recorded
			// locally.
			Utility.logPrayerForNoAlert(prayer_id,getActivity());

		}

	}

	
	/**
	 * Fetches today's zikr entries into logList and shows the first two in the zikr card.
	 */
	private class GetUserZikr extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		
		JSONObject json = null;
		public JSONArray dataArray;
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask makes the background write
		 * visible on the UI thread.
		 */
		boolean success = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Uses the zikr card's own progress bar, which onCreateView assigns before it starts
			// this task.
			pDialog1.setIndeterminate(true);

			pDialog1.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				Calendar calender = Calendar.getInstance();
				int mYear = calender.get(Calendar.YEAR); // current year
				int mMonth = calender.get(Calendar.MONTH); // current month
				mMonth++;
				int mDay = calender.get(Calendar.DAY_OF_MONTH);
				
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				jsonParam.put("date",mYear+"-"+mMonth+"-"+mDay);

				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_ZIKR_BY_DATE, JSONParser.REQUEST_TYPE.POST, jsonParam, "");			
				
				if (json != null && json.has("status")&& json.getString("status").equals("success")) {
					success = true;
				}

				if (success) {
					logList.clear();
					dataArray = json.getJSONArray("data");

					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject c = dataArray.getJSONObject(i);
						
						logList.add(new UserZikr(c.getInt("id"), c.getInt("user_id"), c.getString("prayer_id"), c.getString("title"),c.getInt("total_count"), c.getInt("achieved_count"), c.getString("name_of_days"),c.getInt("no_of_days"),c.getInt("duration_type"), c.getString("time"),c.getString("date_ended"),c.getString("created_at"),c.getString("updated_at"),c.getString("unique_id")));

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			pDialog1.setIndeterminate(false);

			try {
				
				// The result may arrive after the fragment has been detached. isAdded skips the
				// view updates in that case.
				if(isAdded())
				{
					if(success)
					{
						// With at least one entry the divider and the "more" link appear. With
						// none, the empty note and the "more" link appear instead.
						if(logList.size() > 0)
						{
						line.setVisibility(View.VISIBLE);
						more_zikr.setVisibility(View.VISIBLE);
						if(logList.get(0) != null)
						{
							zikrName1.setText(logList.get(0).getTitle());
							// Shown as "(achieved/total)", for example "(12/33)" when
							// achievedCount is 12 and count is 33.
							count1.setText("("+logList.get(0).getAchievedCount()+"/"+logList.get(0).getCount()+")");
						}
						if(logList.size() > 1)
						{
							zikrName2.setText(logList.get(1).getTitle());
							count2.setText("("+logList.get(1).getAchievedCount()+"/"+logList.get(1).getCount()+")");
						}
						else
						{
							// one zikr today: the second row is emptied
							zikrName2.setText("");
							count2.setText("");
						}
						
						}else{
							note.setVisibility(View.VISIBLE);
							more_zikr.setVisibility(View.VISIBLE);
							
						}
						
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Service call to get updated user stats
	 */
	public class GetUserStatsFromService extends AsyncTask<String, String, String> {

		/**
		 * Requests the user's stats for the saved user and location.
		 */
		private JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;

		
		@Override
		protected void onPreExecute() {
			// This bar lives in the action bar's custom view, so that custom view must be set and
			// must contain progress_bar before the task starts.
			pDialog = ((CircularProgressBar) getActivity().getActionBar().getCustomView().findViewById(R.id.progress_bar));
		 	pDialog.setVisibility(View.VISIBLE);
		 	pDialog.setIndeterminate(true);	
		}

		@Override
		protected String doInBackground(String... arg0) {
			Log.i("tag", "1-- Requesting Service");
			try {

				JSONObject params = new JSONObject();
				params.put("user_id", sessionManager.getKey("user_id"));
				params.put("location_id", sessionManager.getKey("location_id"));

				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_STATS, JSONParser.REQUEST_TYPE.POST, params, "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// All view work, including the final refreshView call, is skipped once the fragment is
			// detached.
			if(isAdded())
			{
			pDialog.setIndeterminate(false);
           	pDialog.setVisibility(View.GONE);
           	String success = "";
           	if (json != null && json.has("status")) 
           	{
           		Log.i("tag", "Response : " + json.toString());
           		try {
           			// A status that cannot be read leaves success empty, so the "success" branch
           			// below is skipped.
           			success = json.getString("status");
           		} catch (Exception e) {
           			e.printStackTrace();
           		}
           		if (success.equals("success")) {
           			try {
						JSONArray quranArray = json.getJSONArray("Quran");
						int zikrArray = json.getJSONArray("zikr").length();
						quranArray.length();
					} catch (Exception e) {
						e.printStackTrace();
					}
           		}}
           	// Runs for any attached fragment, whether or not the request succeeded.
           	refreshView();
           }}

		
	}

	/**
	 * Fetches the saved Quran bookmark, stores it in the session, and fills the Quran card from
	 * the session values.
	 */
	private class GetQuranBookmark extends AsyncTask<String, String, String> {
		private CircularProgressBar pDialogQuran;
		JSONParser jParser = new JSONParser(getActivity());

		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The three texts are blanked before the request, so old values are not shown while it
			// runs.
			sura_bookmarked_text.setText(" ");
			sura_bookmarked_ayat.setText(" ");
			sura_bookmarked_name.setText(" ");
			// Uses the fragment's own view, which onCreateView assigns before it starts this task.
			pDialogQuran =  (CircularProgressBar)view.findViewById(R.id.progress_bar_quran);
			pDialogQuran.setIndeterminate(true);
			pDialogQuran.setVisibility(View.VISIBLE);
	
		}

		@Override
		protected String doInBackground(String... args) {

			try {

				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));

				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_BOOKMARK, JSONParser.REQUEST_TYPE.POST, jsonParam, "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			pDialogQuran.setIndeterminate(false);
			pDialogQuran.setVisibility(View.INVISIBLE);
			try {
				if (isAdded()) {
					boolean success = false;
					if (json != null && json.has("status") && json.getString("status").equals("success")) {
						success = true;

						// A response with a null bookmark leaves the session keys untouched, so a
						// bookmark stored by an earlier run is still shown below.
						if (!json.isNull("UserQuranBookmark")) {

							JSONObject bookMarkObj = json.getJSONObject("UserQuranBookmark");
							sessionManager.setKey("bookmark_id", bookMarkObj.getInt("id"));
							sessionManager.setKey("surah_id", bookMarkObj.getInt("surah_id"));

							sessionManager.setKey("ayyat_id", bookMarkObj.getInt("ayyat_id"));
						}
					}

					if (success) {
						more_quran.setVisibility(View.VISIBLE);
						
						
						// The display reads the session, not the response, so it reflects whatever
						// surah id is stored there. An id of 0 or less means there is no bookmark.
						if (sessionManager.getKeyInt("surah_id") > 0) {
							sura_bookmarked_text.setText("" + getResources().getString(R.string.bookmarked_message));
							// Surah ids start at 1 and the list starts at 0, so surah 1 maps to
							// index 0. The list is loaded in onCreateView before this task is
							// started.
							sura_bookmarked_name.setText("" + translatedSuraList.get(sessionManager.getKeyInt("surah_id") - 1));
							int ayat_no = sessionManager.getKeyInt("ayyat_id");
							sura_bookmarked_ayat.setText(getResources().getString(R.string.ayat_no) + " " + ayat_no);

						} else {
							sura_bookmarked_text.setText(getResources().getString(R.string.no_bookmark));
							sura_bookmarked_ayat.setText("");
							sura_bookmarked_name.setText("");

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Radio buttons for the two prayer types: jammat stands for type 2 and alone for type 1.
	 */
	RadioButton alone,jammat;
	ArrayList<QuranSurah> quranList;
	TextView quran_name, quran_count;
	TextView quran_time;
	TextView quranSurah2;
	ImageView quran_line;
	
	TextView more_quran;
	
	/**
	 * Filled by GetUserZikr on a background thread and read afterwards in its onPostExecute.
	 */
	ArrayList<UserZikr> logList;

	TextView zikrName1, zikrName2;
	TextView count1, count2;
	TextView ach2;

	View view;

	ImageView line;
	LinearLayout prayerLogLayout,zikr_layout;
	
	CircularProgressBar pDialog1;
	
	private Button share_button;
	
	long time;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Order matters in the rest of this method. c, timeNames and sessionManager are set before
		// setNamazTimeAndTimers uses them, and the lists are created before the tasks that fill
		// them start.
		view = inflater.inflate(R.layout.fragment_dashboard_home, container, false);
		
		// Captured once per view. setNamazTimeAndTimers takes the year, month and day from this
		// instance.
		c = Calendar.getInstance();
	
		Utility.SetScreenForGoogleAnalytics(getActivity(),"Dashboard");

		// Six entries, indexed 0 to 5 from Fajr to Isha. currentNamaz indexes into this list.
		timeNames = new ArrayList<PrayTime.PRAYER>();
		timeNames.add(PrayTime.PRAYER.Fajr);
		timeNames.add(PrayTime.PRAYER.Sunrise);
		timeNames.add(PrayTime.PRAYER.Zuhur);
		timeNames.add(PrayTime.PRAYER.Asr);
		timeNames.add(PrayTime.PRAYER.Maghrib);
		timeNames.add(PrayTime.PRAYER.Isha);
	
		
		
		timeRemaingLayout = (LinearLayout) view.findViewById(R.id.timeRemaingLayout);
		prayerLogLayout = (LinearLayout) view.findViewById(R.id.prayerLogLayout);

		currentDate = (TextView) view.findViewById(R.id.currentDate);
		savebutton = (TextView) view.findViewById(R.id.savebutton);

		locationField = (TextView)view.findViewById(R.id.location);
		

		jammat = (RadioButton) view.findViewById(R.id.jamat_radio_button);
		alone = (RadioButton) view.findViewById(R.id.alone_radio_button);

		namaz_state = (RadioGroup) view.findViewById(R.id.namaz_state);

		current_namaz_name = (TextView) view.findViewById(R.id.current_namaz_name);
		
		zikrName1 = (TextView)view.findViewById(R.id.zikrName1);
		zikrName2 = (TextView)view.findViewById(R.id.zikrName2);
		count1 = (TextView)view.findViewById(R.id.zikrcount1);
		count2 = (TextView)view.findViewById(R.id.zikrcount2);
		
		note = (TextView)view.findViewById(R.id.note);

		line = (ImageView)view.findViewById(R.id.line);
		
		more_zikr = (TextView)view.findViewById(R.id.more_zikr);
		more_quran = (TextView)view.findViewById(R.id.more_quran);
		
		next_namaz_time_left = (TextView) view.findViewById(R.id.next_namaz_time_left);
		next_namaz_time_unit = (TextView) view.findViewById(R.id.next_namaz_time_unit);
		
		pDialog1 = (CircularProgressBar) view.findViewById(R.id.progress_bar_zikr);
		 
		quranList = new ArrayList<QuranSurah>();
		
		salat_layout = (LinearLayout) view.findViewById(R.id.salat_layout);
	
		zikr_layout = (LinearLayout) view.findViewById(R.id.zikr_layout);
		quran_layout = (LinearLayout) view.findViewById(R.id.quran_layout);

		sura_bookmarked_text = (TextView) view.findViewById(R.id.sura_bookmarked_text);
		sura_bookmarked_name = (TextView) view.findViewById(R.id.sura_bookmarked_name);
		sura_bookmarked_ayat = (TextView) view.findViewById(R.id.sura_bookmarked_ayat);

		sessionManager = new SessionManager(getActivity());
		
		share_button = (Button) view.findViewById(R.id.share_button);

		// Sends a plain-text share through the system chooser, with the HTML paragraph reduced to
		// text by Html.fromHtml.
		share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, ""+Html.fromHtml("<p> " + "Complete Muslim Android App: " + "http://share.example/complete-muslim/assets/images/share-image.png" + "</p>"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Complete Muslim");
				startActivity(Intent.createChooser(sharingIntent, "Share"));
			}
		});
		// Each card switches the parent dashboard to its tab: salat to 1, zikr to 2, Quran to 3.
		zikr_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardParentFragment.getInstance().changeTab(2);
			}
		});

		salat_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardParentFragment.getInstance().changeTab(1);
				
			}
		});

		quran_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DashboardParentFragment.getInstance().changeTab(3);
				
			}
		});

		Utility.setLocationOnTextView(locationField,getActivity());
		
		// setNamazTimeAndTimers sets currentNamaz, which the prayer-log task started below
		// compares against.
		ShowDate();
		setNamazTimeAndTimers();
		
		logList = new ArrayList<UserZikr>();
		prayerLogList = new ArrayList<UserPrayerLog>();
		

		// Choosing a type shows the save button in place of the date and records the type. Nothing
		// is sent until save is pressed.
		jammat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savebutton.setVisibility(View.VISIBLE);
				DashboardHomeFragment.this.currentDate.setVisibility(View.GONE);
				ptype =2;
			}

		});
		
		alone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savebutton.setVisibility(View.VISIBLE);
				DashboardHomeFragment.this.currentDate.setVisibility(View.GONE);
				ptype =1;
			}

		});
		
		savebutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new task is created per click, because an AsyncTask can be executed only once.
				SetUserPrayerLog setuserlog = new SetUserPrayerLog(currentNamaz, ptype);
				
				setuserlog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
			}

		});

		surahList = new ArrayList<String>();
		translatedSuraList = new ArrayList<String>();

		// The sura names must be loaded here, before GetQuranBookmark is started, because its
		// result indexes translatedSuraList.
		XmlPullParser xpp = getActivity().getResources().getXml(R.xml.qurandata);
		surahList = MetaDataParser.getSurahNames(getActivity(), xpp);

		
		xpp = getResources().getXml(R.xml.qurandata);
		translatedSuraList = MetaDataParser.getTranslatedSuraNames(getActivity(), xpp);

		/*******************************************************************
		 * Server calls 
		 ******************************************************************/
		if (getUserZikr != null) {
			getUserZikr.cancel(true);
		}
		getUserZikr = new GetUserZikr();
		// The thread-pool executor lets the three requests run at the same time instead of one
		// after another.
		getUserZikr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		

		if (getUserPrayerLog != null) {
			getUserPrayerLog.cancel(true);
		}
		getUserPrayerLog = new GetUserPrayerLog();
		getUserPrayerLog.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		if (getQuranBookmark != null) {
			getQuranBookmark.cancel(true);
		}
		getQuranBookmark = new GetQuranBookmark();
		getQuranBookmark.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		return view;
	}

	/**
	 * True when every prayer of today has passed and the countdown targets the next day's Fajr.
	 */
	private boolean nextFajr;
	/**
	 * Computes today's prayer times in the saved time zone and finds the current and the next
	 * prayer. It shows the current prayer's name, then starts a countdown to the next one. When
	 * the countdown ends it calls itself again. On return currentNamaz holds the index used for
	 * the prayer log, with 0 replaced by 1.
	 */
	public void setNamazTimeAndTimers() {
		nextFajr=false;
		// Index 0 of the stored location is the latitude and index 1 the longitude.
		double latitude = Preferences.getInstance(getActivity()).getLocation()[0];
		double longitude = Preferences.getInstance(getActivity()).getLocation()[1];
		
		Log.i("tag3","Lat "+ latitude +" Long "+longitude);
		PrayTime prayers = new PrayTime();
		// The 24-hour format is needed because each time string is parsed below as a Joda
		// LocalTime, for example "13:05".
		prayers.setTimeFormat(prayers.Time24);
		prayers.setCalcMethod(prayers.MWL);
		prayers.setAsrJuristic(prayers.Shafii);
		prayers.setAdjustHighLats(prayers.AngleBased);
		int[] offsets = { 0, 0, 0, 0, 0, 0, 0 };
		prayers.tune(offsets);


		java.util.Date now = new java.util.Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		Log.i("tag3", "date-->" +now.toString());


		cal.setTimeZone(TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone")));
		
		TimeZone tz = TimeZone.getTimeZone(sessionManager.getTimeZone("time_zone"));
		Log.i("tag3", "TIME ZONE "+tz.toString());
		
		
		Calendar mbCal = new GregorianCalendar(tz);
		mbCal.setTimeInMillis(now.getTime());
		
       
		
		// Copies the saved zone's wall-clock fields into a default-zone calendar, so PrayTime
		// computes for the date as it is in the saved zone, not on the device.
		Calendar cal1 = Calendar.getInstance();
        cal1.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
        cal1.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
        cal1.set(Calendar.DATE, mbCal.get(Calendar.DATE));
        cal1.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));
        cal1.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
        cal1.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
        cal1.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));
		
		

		double hoursDiff =0;
	
		if(tz.useDaylightTime())
		{
			Log.i("tag3", "EXEuting DST");
			// The offset includes DST at this instant, part-hours kept: 19,800,000 ms gives 5.5.
			hoursDiff = tz.getOffset(now.getTime()) / 1000.0 / 3600;
		}else{
			Log.i("tag3", "EXEuting OFFSET");
			hoursDiff = cal.getTimeZone().getRawOffset()/ 1000.0 / 3600;
		}

		Log.i("tag3","Hrs Diff "+hoursDiff);
		// hoursDiff is passed as a fractional hour count, so zones with half-hour offsets work.
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal1, latitude, longitude, hoursDiff);
		ArrayList<PrayTime.PRAYER> prayerNames = prayers.getTimeNames();
		int i;
		ArrayList<LocalTime> prayerTimesJoda = new ArrayList<LocalTime>();
		for (i = 0; i < prayerTimes.size(); i++) {
			Log.i("tag3",
					"FIRST ONE i = " + i + " Time " + prayerNames.get(i) + " - "
							+ prayerTimes.get(i));

			// Skip the time at index 4 so the list lines up with timeNames
			if(i != 4)
			{
			GregorianCalendar now1 = new GregorianCalendar();
			
			int mYear = c.get(Calendar.YEAR); // current year
			int mMonth = c.get(Calendar.MONTH); // current month
			Log.i("tag", "Month -- > "+c.get(Calendar.MONTH));
			
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			// Only lt goes into the list. The calendar built around it is not stored anywhere.
			LocalTime lt = new LocalTime(prayerTimes.get(i));
		
			now1.set(mYear,mMonth,mDay);
			now1.setTime(new Time(lt.toDateTimeToday().getMillis()));
			now1.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));
			
			prayerTimesJoda.add(lt);
			}

		}

		for (i = 0; i < prayerTimesJoda.size(); i++) {
			Log.i("tag3", " JODA i = " + i + " Time " + prayerTimesJoda.get(i).toString());

		}
		
		
		// The current hour, minute and second are the wall-clock values in the saved zone, so they
		// compare directly with the prayer times.
		Calendar currentTime = getCurrentTimeAccordingToTimeZone();
		
		
		Log.i("tag3", "Currrent Time " + currentTime.toString());
		int nextNamaz = getNextNamazIndex(currentTime, prayerTimesJoda);
		Log.i("tag3", "Capturend NExt Namaz   " + nextNamaz);
		
		
		 SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
		 Date d = new Date();
		 String dayOfTheWeek= sdf.format(d);
		 
		try {

			GregorianCalendar now1 = new GregorianCalendar();
			now1.setTimeZone(TimeZone.getTimeZone(sessionManager.getKey("time_zone")));

			currentNamaz=nextNamaz;
			
			// The current prayer is the one before the next. At 13:10 with Asr at 16:00, nextNamaz
			// is 3 and currentNamaz is 2, which is Zuhur.
			currentNamaz = currentNamaz - 1;
			// Before Fajr (next 0, giving -1) and after Isha (next -1, giving -2), the current
			// prayer wraps to Isha at index 5 and the static late flag is set.
			if(currentNamaz < 0)
			{
				currentNamaz = 5;
					ishaLateFlag = true;
			}
			
			
			// -1 means today's times are all over. The countdown then aims at index 0, today's
			// Fajr time, reused for tomorrow.
			if(nextNamaz < 0)
			{
				
				nextNamaz = 0;
				nextFajr = true;
			}
			
			
			LocalTime lt = prayerTimesJoda.get(nextNamaz);
			
			// On a Friday the Zuhur slot, index 2, is shown with the jummah name appended after a
			// slash.
			if(dayOfTheWeek.equals("Friday"))
	        {
				if(currentNamaz == 2)
				{
					current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz),getActivity())+"/"+getString(R.string.jummah));
				}else{
					current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz),getActivity())+"");
					
				}
	        }
	        else{
	        	current_namaz_name.setText(Utility.setPrayerAccordingToLocale(timeNames.get(currentNamaz),getActivity())+"");
	        }
	           
	        
			// Between sunrise and Zuhur no prayer is active, so the countdown and the log controls
			// are hidden.
			if (timeNames.get(currentNamaz).equals(PrayTime.PRAYER.Sunrise))
			{
				current_namaz_name.setText(getString(R.string.no_active_prayer));
				timeRemaingLayout.setVisibility(View.INVISIBLE);
				prayerLogLayout.setVisibility(View.INVISIBLE);
				
			} else {	
				timeRemaingLayout.setVisibility(View.VISIBLE);
				prayerLogLayout.setVisibility(View.VISIBLE);
			}

	    
			
			 DateTimeFormat.forPattern("hh:mm a");
			 
			 
			 LocalTime currentTimeLocal = new LocalTime(currentTime.get(Calendar.HOUR_OF_DAY),currentTime.get(Calendar.MINUTE),currentTime.get(Calendar.SECOND));
			 
			 Log.i("tag3","NOW IS -->"+currentTimeLocal.toString());
			 long diffInMillis=0;
			 
			 // Both times are parsed onto the epoch date, then the Fajr date is moved one day on.
			 // At 22:00 with Fajr at 05:00 the difference runs from day 1 at 22:00 to day 2 at
			 // 05:00, which is 25,200,000 ms, or 7 hours.
			 if(nextFajr)
			 {
				 String time1 = ""+currentTimeLocal;
				 String time2 = ""+lt;
				 SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
				 Date date1 = format.parse(time1);
				 Date date2 = format.parse(time2);
			
				 date2.setDate(date1.getDate()+1);
				
				 diffInMillis = date2.getTime() - date1.getTime();
				 
			 }
			 else{
	        // A same-day difference in whole minutes. Seconds are dropped, so 13:10:45 to 16:00
	        // counts as 169 minutes.
	        long minutesBetween = Minutes.minutesBetween(currentTimeLocal, lt).getMinutes();
	        
	        
	         diffInMillis = TimeUnit.MINUTES.toMillis(minutesBetween);
			 }
	        
	         
	         
	         Log.i("tag3",
						"MINUESTES REMAINING ARE: "+diffInMillis);
	            
	         Log.i("tag3",
						"MINUESTES BETWEEN ARE: "+Minutes.minutesBetween(currentTimeLocal, lt).getMinutes());
	         
	         // With no positive time left, the display reads 00:00 and the timer runs for one
	         // minute before everything is recomputed.
	         if(diffInMillis <=0)
	         {
	        	
	        	 diffInMillis = 1 * 60000;
		         next_namaz_time_left.setText(String.format("%02d:%02d", 0,0));
	         }

	        
			// The unit label is chosen once, here. It does not change as the countdown passes the
			// one-hour mark.
			if (Minutes.minutesBetween(currentTimeLocal, lt).getMinutes() < 60) {
				next_namaz_time_unit.setText(getActivity().getString(R.string.mins));

			} else {
				next_namaz_time_unit.setText(getActivity().getString(R.string.hrs));

			}

			// The old timer is cancelled first. This method is called again from onFinish, and two
			// timers would otherwise both write to the same text.
			if (cdTimer != null) {
				cdTimer.cancel();
				cdTimer = null;
			}

			// Ticks once a minute. The first tick fires at start, so the text is filled
			// immediately.
			cdTimer = new CountDownTimer(diffInMillis, 60000) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Calculate the days out of the mills
					int days = (int) (((millisUntilFinished / 1000) / 60) / 60 / 24);

					// Calculate the hours out of the mills
					int hours = (int) ((((millisUntilFinished / 1000) / 60) / 60) - (days * 24));

					// Calculate the minutes out of the mills
					int min = (int) (((millisUntilFinished / 1000) / 60) - (hours * 60) - (days * 24 * 60));

					Log.i("tag3", "min "+min);
					
					// Minutes are truncated. 7,260,000 ms is 121 minutes, giving hours 2 and min
					// 1, shown as "02:01".
					next_namaz_time_left.setText(String.format("%02d:%02d", hours,min));
				}

				@Override
				public void onFinish() {
					// When the countdown reaches zero, the times, the current prayer and the timer
					// are all rebuilt for the new window.
					setNamazTimeAndTimers();
				}
			}.start();

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		
		// Runs after the display has been set, so during the Fajr window the name shown is Fajr
		// but the id later compared and sent is 1.
		if(currentNamaz ==0)
		{
			currentNamaz = 1;
		}
	}

	/**
	 * Returns the index of the first prayer still ahead, or -1 if the time is at or past the last
	 * entry. The list must hold the times in ascending order. With times 05:00, 06:30, 12:30,
	 * 16:00, 18:45 and 20:15: at 04:00 it returns 0, at 13:10 it returns 3, and at 21:00 it
	 * returns -1.
	 */
	private int getNextNamazIndex(Calendar currentTime, ArrayList<LocalTime> prayerTimesJoda) {

		int index = 0;

		LocalTime localTime = new LocalTime(currentTime.get(Calendar.HOUR_OF_DAY),currentTime.get(Calendar.MINUTE),currentTime.get(Calendar.SECOND));
		
		Log.i("tag3", "Locl Time Now is "+ localTime.toString() +" WITH HOUR IS:"+currentTime.get(Calendar.HOUR_OF_DAY));;
		// Before the first prayer, the answer is always index 0.
		if(localTime.isBefore(prayerTimesJoda.get(0)))
		{
			  return index;
		}else{
			
			Log.i("tag3", "EXE 0");
			for (int i = 0; i < prayerTimesJoda.size(); i++) {
				// Finds the window from time i up to, but not including, time i+1 that holds the
				// current time. A time exactly equal to a prayer time counts as inside the window
				// that starts there.
				if (!localTime.isBefore(prayerTimesJoda.get(i))) {
					if(i+1 <prayerTimesJoda.size()) { 
						if(localTime.isBefore(prayerTimesJoda.get(i+1)))
						{
							index = i + 1;
							return index;
						}
					} else {
						// The current time is at or after the last entry.
						return -1;
					}
				}
			}
			// No prayer window contains the current time
			return -1;
		}
	}

	/**
	 * Builds a calendar whose time equals now, read in the saved zone. The zone's wall-clock
	 * fields are set first, and then the zone itself is applied.
	 */
	private Calendar getCurrentTimeAccordingToTimeZone() {

		java.util.Date now = new java.util.Date();

		TimeZone tz = TimeZone.getTimeZone(sessionManager
				.getTimeZone("time_zone"));
		Calendar mbCal = new GregorianCalendar(tz);
		mbCal.setTimeInMillis(now.getTime());

		Calendar cal = Calendar.getInstance();
		cal.setTime(now);

		cal.set(Calendar.YEAR, mbCal.get(Calendar.YEAR));
		cal.set(Calendar.MONTH, mbCal.get(Calendar.MONTH));
		cal.set(Calendar.DATE, mbCal.get(Calendar.DATE));

		cal.set(Calendar.HOUR_OF_DAY, mbCal.get(Calendar.HOUR_OF_DAY));

		cal.set(Calendar.MINUTE, mbCal.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, mbCal.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, mbCal.get(Calendar.MILLISECOND));

		// Calendar recomputes its time from the fields using the new zone, so the hour read later
		// is the wall-clock hour in that zone.
		cal.setTimeZone(tz);

		return cal;
	}
	/**
	 * The date is formatted in the device's default zone and locale, for example "07 Mar, 2024".
	 */
	private void ShowDate() {

		java.util.Date now = new java.util.Date();
		String nowAsString = new SimpleDateFormat("dd MMM, yyyy").format(now);
		currentDate.setText(nowAsString);
	}

	private void refreshView() {
	}

	TextView currentDate;
	TextView savebutton;

	RadioGroup namaz_state;
	TextView current_namaz_name;
	TextView locationField;
	
	TextView next_namaz_time_left;
	TextView next_namaz_time_unit;

	private ArrayList<PrayTime.PRAYER> timeNames;
	
	CountDownTimer cdTimer;
	
	Resources res;
	
	SessionManager sessionManager;

	LinearLayout timeRemaingLayout;

	LinearLayout salat_layout ;
	
	LinearLayout quran_layout ;

	TextView more_zikr;
	
	/**
	 * An index into timeNames, set by setNamazTimeAndTimers and sent as the prayer id by
	 * SetUserPrayerLog.
	 */
	int currentNamaz = 0;
	private GetUserZikr getUserZikr;
	private GetUserPrayerLog getUserPrayerLog;
	private GetQuranBookmark getQuranBookmark;
	CircularProgressBar pDialog,pDialogQuran;

	TextView note;
	// Initial declaration
	TextView sura_bookmarked_text; // Text Bookmarked last
	TextView sura_bookmarked_name; // ( Bookmarked surah name)
	TextView sura_bookmarked_ayat;
	ArrayList<String> surahList;
	ArrayList<String> translatedSuraList;
	
	/**
	 * The prayer type picked by the radio handlers: 1 for alone, 2 for jammat.
	 */
	int ptype;
	private Calendar c;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Static, so the value is shared by every instance. It is set when the current prayer wraps
	 * around to Isha.
	 */
	public static boolean ishaLateFlag=false;
	/**
	 * Reads the stored namaz state as "id_type", for example "2_1". If the id equals currentNamaz,
	 * type 1 checks the first radio in the group and type 2 the second. A different id unchecks
	 * both. An empty state changes nothing.
	 */
	private void fetchData() {

			String namaz = sessionManager.getNamazState();
			if (!namaz.equals("")) {
				String[] separatedNamazId = namaz.split("_");
				if (Integer.toString(currentNamaz).equals(separatedNamazId[0])) {
					if (separatedNamazId[1].equals("1")) {
						((RadioButton) namaz_state.getChildAt(0))
								.setChecked(true);
					}
					if (separatedNamazId[1].equals("2")) {
						((RadioButton) namaz_state.getChildAt(1))
								.setChecked(true);
					}

				} else {
					
					((RadioButton) namaz_state.getChildAt(0)).setChecked(false);
					((RadioButton) namaz_state.getChildAt(1)).setChecked(false);
				}
			}

	}
	private boolean isViewShown = false;
	
	 /**
	  * Like fetchData, but it also handles type 3, which unchecks both radios. It does nothing
	  * before onCreateView has assigned namaz_state.
	  */
	 private void showStateOfNamaz() {
		 if(namaz_state != null) {
			String namaz =  sessionManager.getNamazState();
			Log.d("Now calling","Now Calling"+ namaz+ "HERE");
			if (!namaz.equals("")) {
				String[] separatedNamazId = namaz.split("_");

				if (Integer.toString(currentNamaz).equals(separatedNamazId[0])) {
					if (separatedNamazId[1].equals("1")) {
						((RadioButton) namaz_state.getChildAt(0)).setChecked(true);
						Log.d("Now calling","ON THE ONE");

					}

					if (separatedNamazId[1].equals("2")) {
						((RadioButton) namaz_state.getChildAt(1)).setChecked(true);
					}

					if (separatedNamazId[1].equals("3")) {
						((RadioButton) namaz_state.getChildAt(0)).setChecked(false);
						((RadioButton) namaz_state.getChildAt(1)).setChecked(false);
					}

				} else {
					((RadioButton) namaz_state.getChildAt(0)).setChecked(false);
					((RadioButton) namaz_state.getChildAt(1)).setChecked(false);
				}
			}
		}
	}
	/**
	 * Filled by GetUserPrayerLog on a background thread and read in its onPostExecute on the UI
	 * thread.
	 */
	ArrayList<UserPrayerLog> prayerLogList;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the countdown ends with the view it writes to; the next view starts its own
		if (cdTimer != null)
			cdTimer.cancel();
	}

	/**
	 * Runs after onCreateView and again on every later resume, so the location text is refreshed
	 * each time the fragment returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.d("Now calling","Now Calling MAIN");
		HomeActivity.getInstance().showHideActionBarBackButton(0);
		
		if(locationField!=null) {
			Utility.setLocationOnTextView(locationField,getActivity());
		}
		
		// Empties the radio group on every resume. Any check set by GetUserPrayerLog before this
		// point is removed.
		namaz_state.clearCheck();
		
	}
	
}
