/*
 * Edits a saved zikr. The static obj is filled into the form when the view is built and again each
 * time the page becomes visible. The save button checks the fields in a fixed order; if all pass,
 * EditUserZikr posts the edited fields together with obj's other values to the edit URL. On
 * success the parent Zikr tab returns to page 0 and its page history is cleared.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserZikr;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.dravirel.prayerbuddy.util.Utility.TOAST_TYPE;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Page 2 of the Zikr tab: the form of AddZikrFragment filled with the zikr handed over by
 * setObjectZikr, saved with editZikr.
 */
public class EditZikrFragment extends Fragment {

	/**
	 * Static, so it must be set through setObjectZikr before the page is shown; while it is null
	 * the form keeps whatever it holds.
	 */
	public static UserZikr obj = null;
	View view;
	ViewPager viewPager;
	EditText name;
	EditText count;
	EditText days;
	CheckBox[] prayers;
	SessionManager sessionManager;

	public static void setObjectZikr(UserZikr z) {
		obj = z;
	}

	/**
	 * The framework re-creates fragments through this no-argument constructor, which leaves
	 * viewPager null.
	 */
	public EditZikrFragment() {
	}

	public EditZikrFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_new_zikr, container, false);
		sessionManager = new SessionManager(getActivity());
		name = (EditText) view.findViewById(R.id.zikrNameEdittext);
		count = (EditText) view.findViewById(R.id.zikrCountEdittext);
		days = (EditText) view.findViewById(R.id.no_of_days);
		// prayer ids 1 to 5 in order
		prayers = new CheckBox[] { (CheckBox) view.findViewById(R.id.fajr), (CheckBox) view.findViewById(R.id.zhur),
				(CheckBox) view.findViewById(R.id.asr), (CheckBox) view.findViewById(R.id.maghrib),
				(CheckBox) view.findViewById(R.id.isha) };
		Utility.setLocationOnTextView((TextView) view.findViewById(R.id.location), getActivity());
		view.findViewById(R.id.savebutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the checks and warnings of AddZikrFragment, in the same order
				if (name.getText().toString().length() <= 0) {
					Utility.showCustomToast(getActivity(), getString(R.string.enter_name), TOAST_TYPE.WARNING);
				} else if (count.getText().toString().length() <= 0 || Integer.parseInt(count.getText().toString()) <= 0) {
					Utility.showCustomToast(getActivity(), getString(R.string.enter_zikr_count), TOAST_TYPE.WARNING);
				} else if (getPrayerIds().length() == 0) {
					Utility.showCustomToast(getActivity(), getString(R.string.select_namaz), TOAST_TYPE.WARNING);
				} else if (days.getText().toString().length() <= 0 || Integer.parseInt(days.getText().toString()) <= 0) {
					Utility.showCustomToast(getActivity(), getString(R.string.enter_days), TOAST_TYPE.WARNING);
				} else {
					new EditUserZikr().execute();
				}
			}
		});
		showZikr();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The pager can show this page again without rebuilding its view, so the form is refilled
		// from obj here. Before onCreateView has run, view is null and showZikr in onCreateView
		// does the filling instead.
		if (isVisibleToUser && view != null)
			showZikr();
	}

	private void showZikr() {
		if (obj == null)
			return;
		name.setText(obj.getTitle());
		count.setText("" + obj.getCount());
		days.setText("" + obj.getNoDays());
		// Example: a prayer id of 1,3 splits into 1 and 3, which checks Fajr and Asr; matching is
		// on exact strings.
		List<String> ids = Arrays.asList(obj.getPrayerId().split(","));
		for (int i = 0; i < prayers.length; i++)
			prayers[i].setChecked(ids.contains("" + (i + 1)));
	}

	private String getPrayerIds() {
		StringBuilder ids = new StringBuilder();
		// Ids are joined with commas in prayer order, so Fajr and Asr checked give 1,3, the same
		// form showZikr reads back; with none checked the result is an empty string.
		for (int i = 0; i < prayers.length; i++) {
			if (prayers[i].isChecked())
				ids.append(ids.length() > 0 ? "," : "").append(i + 1);
		}
		return ids.toString();
	}

	private class EditUserZikr extends AsyncTask<String, String, String> {
		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		boolean success = false;

		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id", sessionManager.getKey("user_id"));
				// Fields that are not on the form, such as the achieved count and the duration
				// type, are sent back exactly as obj holds them.
				jsonParam.put("zikr_id", obj.zikrId());
				jsonParam.put("achieved_count", obj.getAchievedCount());
				jsonParam.put("prayer_id", getPrayerIds());
				jsonParam.put("title", name.getText().toString());
				jsonParam.put("total_count", count.getText().toString());
				jsonParam.put("name_of_days", obj.getNamesDays());
				jsonParam.put("no_of_days", days.getText().toString());
				jsonParam.put("duration_type", obj.getDurationType());
				jsonParam.put("time", obj.getTime());
				json = jParser.makeHttpRequest(ControllerConstants.URL_EDIT_ZIKR, JSONParser.REQUEST_TYPE.POST, jsonParam, "");
				// success is true only when the reply has a status of success; a failed request or
				// an exception leaves it false and nothing happens.
				success = json != null && json.has("status") && json.getString("status").equals("success");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// isAdded guards against the page having been removed while the request ran;
			// openPager(0) also clears the tab's page history.
			if (isAdded() && success) {
				((DashboardZikrParentFragment) getParentFragment()).openPager(0);
				((DashboardZikrParentFragment) getParentFragment()).currentPage = 0;
			}
		}
	}
}
