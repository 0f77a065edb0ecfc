/*
 * Shows the surah list and opens a surah when a row is tapped. onCreateView reads the bundled
 * qurandata XML three times, with a fresh parser each time, to get surah names, ayah counts and
 * translated names, then builds the list adapter. Whenever the page is reported visible,
 * setUserVisibleHint starts a GetBookMark task. The task posts the user id to the bookmark
 * endpoint and, on success, stores the bookmark, surah and ayah ids in SessionManager and
 * refreshes the adapter. The stored surah_id also drives the scroll-to-bookmark that runs once the
 * list is laid out.
 */
package com.dravirel.prayerbuddy.quran;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class QuranFragment extends Fragment {

	private ListView suraListView;
	CustomSuraListAdapter customAdapter;
	Resources res;
	View view;
	TextView currentDate, locationField;
	GetBookMark getBookMark;
	/**
	 * Sized for 114 surahs, then replaced by whatever array MetaDataParser.getNumAyas returns. The
	 * click handler indexes it by list position.
	 */
	int[] numAyasList = new int[114];
	SessionManager sessionManager;

	public QuranFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			view = inflater.inflate(R.layout.fragment_quran, container, false);
			sessionManager = new SessionManager(getActivity());
			currentDate = (TextView) view.findViewById(R.id.currentDate);
			locationField = (TextView) view.findViewById(R.id.location);
			ShowDate();
			Utility.setLocationOnTextView(locationField, getActivity());

			suraListView = (ListView) view.findViewById(R.id.surahList);

			ArrayList<String> suraNamesList = new ArrayList<String>();
			ArrayList<String> tranSuraNamesList = new ArrayList<String>();

			// A new parser is fetched for each pass so that each MetaDataParser call reads from
			// the start of the XML, not from wherever the previous call left a shared parser.
			XmlPullParser xpp = getResources().getXml(R.xml.qurandata);
			suraNamesList = MetaDataParser.getSurahNames(getActivity(), xpp);

			xpp = getResources().getXml(R.xml.qurandata);
			numAyasList = MetaDataParser.getNumAyas(getActivity(), xpp);

			xpp = getResources().getXml(R.xml.qurandata);
			tranSuraNamesList = MetaDataParser.getTranslatedSuraNames(
					getActivity(), xpp);

			customAdapter = new CustomSuraListAdapter(getActivity(),
					suraNamesList, tranSuraNamesList);
			suraListView.setAdapter(customAdapter);

			suraListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long arg3) {
					try {
						Bundle bundle = new Bundle();
						// Surah numbers are 1-based while list positions are 0-based. Tapping row
						// 0 sends 1 as the string 'position1' and as the int 'position', and takes
						// numAyas from numAyasList[0].
						bundle.putString("position1", "" + (position + 1));
						bundle.putInt("position", position + 1);
						bundle.putInt("numAyas", numAyasList[position]);
						// The name comes from the adapter's item at that position, through its
						// toString.
						String suraName = parent.getItemAtPosition(position)
								.toString();
						bundle.putString("suraName", suraName);

						DisplaySuraFragment suraFragment = new DisplaySuraFragment();
						suraFragment.setArguments(bundle);
						Utility.openFragment(getActivity(), suraFragment);
					} catch (Exception exe) {
						exe.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			// Any failure while inflating, parsing or wiring the list is reported in a dialog
			// showing the exception text.
			AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
			dialog.setTitle("Error!");
			dialog.setMessage("Encountered Exception: " + ex.toString());
			dialog.setNegativeButton("Cancel", null);
			dialog.show();
		}

		// Posting defers the scroll until the list has been attached and laid out. surah_id is
		// 1-based, so a stored 5 scrolls to position 4; values of 0 or below skip the scroll.
		suraListView.post(new Runnable() {
			@Override
			public void run() {
				if (sessionManager.getKeyInt("surah_id") > 0) {
					suraListView.smoothScrollToPosition((sessionManager
							.getKeyInt("surah_id") - 1));
				}
			}
		});
		return view;
	}

	private void ShowDate() {
		Date dateObj = new Date();
		// The pattern gives a two-digit day, a short month name and a four-digit year, all in the
		// device's default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
		String myDate = formatter.format(dateObj);
		currentDate.setText(myDate);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Work is done only when the page becomes visible. Each visit logs the screen, restarts
		// the bookmark fetch and passes 0 to HomeActivity for the action bar back button.
		if (isVisibleToUser) {
			Utility.SetScreenForGoogleAnalytics(getActivity(),
					"Quran Dashboard");
			// Cancelling any running fetch first means its onPostExecute does not run, so a stale
			// response cannot overwrite the newer session values.
			if (getBookMark != null)
				getBookMark.cancel(true);
			getBookMark = new GetBookMark();
			getBookMark.execute();
			HomeActivity.getInstance().showHideActionBarBackButton(0);
		}
	}

	/** do call async class for bookmark parsing on screen **/

	private class GetBookMark extends AsyncTask<String, String, String> {
		/**
		 * The progress view is looked up in the hosting activity, not in this fragment's layout.
		 * It is made visible in onPreExecute, and its indeterminate mode is switched off when the
		 * result arrives.
		 */
		private CircularProgressBar pDialog;
		JSONParser jParser = new JSONParser(getActivity());
		/**
		 * Filled by doInBackground on the worker thread and read by onPostExecute on the UI
		 * thread; it stays null if the request throws.
		 */
		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = (CircularProgressBar) getActivity().findViewById(
					R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... args) {
			// Exceptions are only logged, which leaves json null; onPostExecute then treats this
			// as a failed fetch.
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_GET_BOOKMARK,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(String file_url) {
			try {

				// Skips writing any results when the fragment is no longer attached to its
				// activity.
				if (QuranFragment.this.isAdded()) {
					boolean isSuccess = false;
					// Success needs a non-null response whose status is exactly "success"; any
					// other reply leaves the stored bookmark unchanged. On success, the three ids
					// from UserQuranBookmark overwrite the session keys, including the surah_id
					// that the scroll in onCreateView reads.
					if (json != null && json.has("status")
							&& json.getString("status").equals("success")) {
						isSuccess = true;
						JSONObject obj = json.getJSONObject("UserQuranBookmark");
						sessionManager.setKey("bookmark_id", obj.getInt("id"));
						sessionManager.setKey("surah_id",
								obj.getInt("surah_id"));
						sessionManager
								.setKey("ayyat_id", obj.getInt("ayyat_id"));
					}

					// The list is refreshed only when new bookmark values were stored.
					if (isSuccess) {
						customAdapter.notifyDataSetChanged();
					}
				}
				// This runs even when the fragment is detached or the fetch failed, so the
				// indeterminate animation always stops; the bar's visibility is not changed here.
				pDialog.setIndeterminate(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
