/*
 * Lists one surah's verses in the Quran font and saves a tapped verse as the bookmark on the
 * server. onCreateView reads the arguments, loads the verses from the bundled XML and wires the
 * list. A tap either posts at once or goes through showBookmarkDialog, and both paths end in
 * SetBookmark, whose reply is copied into SessionManager under the bookmark keys.
 */
package com.dravirel.prayerbuddy.quran;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The verses of one surah (arguments "position", the surah number from 1, and "suraName"). A tap
 * on a verse bookmarks it, after a confirm dialog unless the user chose not to see it again.
 */
public class DisplaySuraFragment extends Fragment {
	private View view;
	/**
	 * Surah number from 1; it picks the verses and is sent as the bookmark's surah.
	 */
	private int suraNumber;
	private String suraName;
	private SessionManager sessionManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_display_sura, container, false);
		sessionManager = new SessionManager(getActivity());
		// The fragment must be created with arguments, or getArguments returns null here; a
		// missing "position" reads as 0.
		suraNumber = getArguments().getInt("position");
		suraName = getArguments().getString("suraName");
		((TextView) view.findViewById(R.id.sura_name)).setText(suraName);

		// Parsed on the main thread each time the view is created; list index i holds verse i + 1.
		final ArrayList<String> ayahs = SurahDataParser.getAyahList(getActivity(),
				getResources().getXml(R.xml.quran_text), suraNumber);
		// Loaded once per view and shared by every row, not per getView call.
		final Typeface quranFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/me_quran_volt_newmet.ttf");
		ListView ayahList = (ListView) view.findViewById(R.id.ayah_list);
		ayahList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, ayahs) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The simple_list_item_1 row is a TextView and may be a recycled convertView, so
				// the font is set on every call.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setTypeface(quranFont);
				return row;
			}
		});
		ayahList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// verse numbers start at 1
				if (sessionManager.dontShowBookmarkDialog())
					new SetBookmark(position + 1).execute();
				else
					showBookmarkDialog(position + 1);
			}
		});
		return view;
	}

	/**
	 * ayah is the verse number from 1. The checkbox is saved only on Yes; No closes the dialog
	 * without touching the setting.
	 */
	private void showBookmarkDialog(final int ayah) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_bookmark);
		((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.bookmark_verse, ayah, suraName));
		final CheckBox dontShowAgain = (CheckBox) dialog.findViewById(R.id.dont_show_again);
		((Button) dialog.findViewById(R.id.yes_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved before the request starts, so the choice holds even when the bookmark
				// fails.
				sessionManager.setDontShowBookmarkDialog(dontShowAgain.isChecked());
				dialog.dismiss();
				new SetBookmark(ayah).execute();
			}
		});
		((Button) dialog.findViewById(R.id.no_button)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Each tap builds a new instance, since an AsyncTask can run only once. It posts user_id,
	 * surah and verse, and on success stores what the server returns.
	 */
	private class SetBookmark extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		/**
		 * Stays null when the request throws or fails; onPostExecute treats null as failure.
		 */
		JSONObject json = null;
		private final int ayah;

		SetBookmark(int ayah) {
			this.ayah = ayah;
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				jsonParam.put(ControllerConstants.BOOKMARK_SURAH, suraNumber);
				jsonParam.put(ControllerConstants.BOOKMARK_AYAT, ayah);
				// Blocking call on the background thread; the session argument is empty here.
				json = jParser.makeHttpRequest(ControllerConstants.URL_SET_BOOKMARK,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// isAdded guards getActivity and getString, since the reply may arrive after the
				// fragment has left its activity.
				if (isAdded() && json != null && json.has("status") && json.getString("status").equals("success")) {
					JSONObject obj = json.getJSONObject("UserQuranBookmark");
					// The stored values are read from the reply rather than from suraNumber and
					// ayah.
					sessionManager.setKey(ControllerConstants.BOOKMARK_ID, obj.getInt("id"));
					sessionManager.setKey(ControllerConstants.BOOKMARK_SURAH, obj.getInt("surah_id"));
					sessionManager.setKey(ControllerConstants.BOOKMARK_AYAT, obj.getInt("ayyat_id"));
					Utility.showCustomToast(getActivity(), getString(R.string.bookmark_saved), Utility.TOAST_TYPE.COMPLETE);
				} else if (isAdded()) {
					Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
