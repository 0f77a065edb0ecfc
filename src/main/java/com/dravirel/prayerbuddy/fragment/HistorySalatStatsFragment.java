/*
 * Shows the user's salaat target statistics for a chosen span of days as text rows and three
 * animated rings for jamaat, alone and qaza. A stats task posts the user id and day count, fills
 * the texts and percentages, then starts one handler per ring that raises it one point every 20 ms
 * up to its percentage. A load starts when a span is picked in the spinner, or when the page
 * becomes visible once its view exists. Any earlier load is cancelled first, so only the newest
 * response is shown.
 */
package com.dravirel.prayerbuddy.fragment;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HistorySalatStatsFragment extends Fragment {

	public HistorySalatStatsFragment() {
	}

	/**
	 * Keeps the pager it is shown in. The no-argument constructor leaves viewPager null.
	 */
	public HistorySalatStatsFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	View view;
	TextView locationField, currentDate, jammat_Target, jammat_Prayed,
			alone_Target, alone_Prayed, qaza_Target;
	SessionManager sessionManager;
	/**
	 * One handler per ring, created again on each successful load and cleared in onDestroyView.
	 */
	private Handler aloneHandler, jammatHandler, qazaHandler;
	GetSalaatTargetStats getSalaatTargetStats;
	Spinner daysSpinner;
	private DonutProgress aloneProgress, jammatProgress, qazaProgress;
	/**
	 * Ring targets, reset to 0 before each parse, so a value that fails to read leaves its ring at
	 * 0.
	 */
	int aloneProgressPercent, jammatProgressPercent,qazaProgressPercent=0;
	ViewPager viewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_history, container, false);
		locationField = (TextView) view.findViewById(R.id.location);
		currentDate = (TextView) view.findViewById(R.id.currentDate);
		jammat_Target = (TextView) view.findViewById(R.id.jammat_Target);
		jammat_Prayed = (TextView) view.findViewById(R.id.jammat_Prayed);
		alone_Target = (TextView) view.findViewById(R.id.alone_Target);
		alone_Prayed = (TextView) view.findViewById(R.id.alone_Prayed);
		qaza_Target = (TextView) view.findViewById(R.id.qaza_Target);

		Utility.setLocationOnTextView(locationField, getActivity());
		showDate();
		daysSpinner = (Spinner) view.findViewById(R.id.daysSpinner);
		daysSpinner
				.getBackground()
				.setColorFilter(
						getActivity().getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);
		sessionManager = new SessionManager(getActivity());
		Utility.SetScreenForGoogleAnalytics(getActivity(), "Salaat History");

		jammatProgress = (DonutProgress) view.findViewById(R.id.jammatProgress);
		aloneProgress = (DonutProgress) view.findViewById(R.id.aloneProgress);
		qazaProgress = (DonutProgress) view.findViewById(R.id.qazaProgress);
		// Rings start empty and grow only once a successful load sets their targets.
		jammatProgress.setProgress(0);
		aloneProgress.setProgress(0);
		qazaProgress.setProgress(0);

		daysSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int position, long id) {
						// A cancelled AsyncTask does not run onPostExecute, so the earlier task's
						// response never overwrites the newer one.
						if (selectedView != null && selectedView.isShown()) {
							if (getSalaatTargetStats != null) {
								getSalaatTargetStats.cancel(true);
							}
							getSalaatTargetStats = new GetSalaatTargetStats();
							getSalaatTargetStats
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new Void[0]);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		return view;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the rings stop stepping with the view they fill
		for (Handler handler : new Handler[] { aloneHandler, jammatHandler, qazaHandler })
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// a page not yet made loads through its spinner instead
		if (isVisibleToUser && getView() != null) {
			if (getSalaatTargetStats != null) {
				getSalaatTargetStats.cancel(true);
			}
			getSalaatTargetStats = new GetSalaatTargetStats();
			getSalaatTargetStats.executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			HomeActivity.getInstance().showHideActionBarBackButton(1);
		}

	}

	private void showDate() {
		Date now = new Date();
		// Formats today as a two-digit day, short month name and four-digit year in the default
		// locale.
		String nowAsString = new SimpleDateFormat("dd MMM, yyyy").format(now);
		currentDate.setText(nowAsString);
	}

	public class GetSalaatTargetStats extends AsyncTask<Void, Void, Boolean> {

		private CircularProgressBar pDialog;
		private JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			pDialog = (CircularProgressBar) getActivity().getActionBar()
					.getCustomView().findViewById(R.id.progress_bar);
			pDialog.setVisibility(View.VISIBLE);
			pDialog.setIndeterminate(true);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Log.i("tag", "-- Requesting Service");
			try {

				// Spinner positions 0 to 3 map to 30, 45, 60 and 90 days. Any other position keeps
				// the default of 30.
				int days = 30;
				if (daysSpinner.getSelectedItemPosition() == 0) {
					days = 30;
				} else if (daysSpinner.getSelectedItemPosition() == 1) {
					days = 45;
				} else if (daysSpinner.getSelectedItemPosition() == 2) {
					days = 60;
				} else if (daysSpinner.getSelectedItemPosition() == 3) {
					days = 90;
				}
				JSONObject params = new JSONObject();
				params.put("user_id",
						sessionManager.getKey("user_id"));
				params.put("days", days);
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_SALAAT_TARGET_STATS,
						JSONParser.REQUEST_TYPE.POST, params, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always true. A failed request leaves json null, which onPostExecute treats as a
			// failure.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.setIndeterminate(false);
			pDialog.setVisibility(View.GONE);
			// The progress ring is hidden first, but the result is used only while the fragment is
			// attached, because the later getString and getActivity calls depend on that.
			if (isAdded()) {

			

			String success = "";
			if (json != null && json.has("status")) {
				Log.i("tag", "Response : " + json.toString());
				try {
					success = json.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// All three rings go back to 0 and blue, so each load animates from empty even if
				// an earlier load turned a ring golden.
				if (success.equals("success")) {

					jammatProgress.setProgress(0);
					aloneProgress.setProgress(0);
					qazaProgress.setProgress(0);
					aloneProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.theme_blue));
					jammatProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.theme_blue));
					qazaProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.theme_blue));
					jammatProgressPercent = 0;
					aloneProgressPercent = 0;
					qazaProgressPercent = 0;
					// Fields are read in order. If one is missing, the texts after it keep their
					// old values and the percentages after it stay 0.
					try {
						jammat_Target
								.setText(getString(R.string.target_colon)
										+ " "
										+ json.getInt("jamatTarget"));
						jammat_Prayed
								.setText(getString(R.string.prayed_colon)
										+ " "
										+ json.getInt("jamatTargetAchived"));
						alone_Target
								.setText(getString(R.string.target_colon)
										+ " "
										+ json.getInt("aloneTarget"));
						alone_Prayed
								.setText(getString(R.string.prayed_colon)
										+ " "
										+ json.getInt("aloneTargetAchived"));
						qaza_Target
								.setText(getString(R.string.qaza_colon)
										+ " "
										+ json.getInt("totalQaza"));
						jammatProgressPercent = json
								.getInt("jamatCycleProgress");
						aloneProgressPercent = json
								.getInt("aloneCycleProgress");
						qazaProgressPercent = json
								.getInt("qazaCycleProgress");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Created on the main thread, so each ring's runnable runs there, with its
					// first step 20 ms later.
					aloneHandler = new Handler();
					aloneHandler.postDelayed(alonerunnable, 20);
					jammatHandler = new Handler();
					jammatHandler.postDelayed(jammatrunnable, 20);
					qazaHandler = new Handler();
					qazaHandler.postDelayed(qazarunnable, 20);

				} else {
					// A status other than success, like a missing response below, shows the same
					// warning toast.
					Utility.showCustomToast(getActivity(),
							getString(R.string.request_failed),
							Utility.TOAST_TYPE.WARNING);
				}
			} else {
				Utility.showCustomToast(getActivity(),
						getString(R.string.request_failed),
						Utility.TOAST_TYPE.WARNING);
			}
			
			}
		}
	}

	/**
	 * Steps the alone ring one point per run until it reaches aloneProgressPercent. A target of 75
	 * takes 75 steps of 20 ms, about 1.5 s, and a target of 0 stops on the first run.
	 */
	private Runnable alonerunnable = new Runnable() {
		@Override
		public void run() {
			// The check comes before the step, so the ring stops at its target and does not pass
			// it.
			if (aloneProgress.getProgress() >= aloneProgressPercent) {
				// Removes any pending copy and does not post again, which ends this ring's
				// animation. Only a ring that ends at 100 or more turns golden.
				aloneHandler.removeCallbacks(alonerunnable);
				if (aloneProgress.getProgress() >= 100)
					aloneProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.golden));
			} else {
				aloneProgress.setProgress(aloneProgress.getProgress() + 1);
				aloneHandler.postDelayed(this, 20);
			}
		}
	};

	/**
	 * Same stepping and golden finish as alonerunnable, for the jamaat ring against
	 * jammatProgressPercent.
	 */
	private Runnable jammatrunnable = new Runnable() {
		@Override
		public void run() {
			if (jammatProgress.getProgress() >= jammatProgressPercent) {
				jammatHandler.removeCallbacks(jammatrunnable);
				if (jammatProgress.getProgress() >= 100)
					jammatProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.golden));
			} else {
				jammatProgress.setProgress(jammatProgress.getProgress() + 1);
				jammatHandler.postDelayed(this, 20);
			}
		}
	};
	
	/**
	 * Same again for the qaza ring. The three runnables run independently, so a ring aiming at 40
	 * stops after about 0.8 s while one aiming at 90 runs for about 1.8 s.
	 */
	private Runnable qazarunnable = new Runnable() {
		@Override
		public void run() {
			if (qazaProgress.getProgress() >= qazaProgressPercent) {
				qazaHandler.removeCallbacks(qazarunnable);
				if (qazaProgress.getProgress() >= 100)
					qazaProgress.setFinishedStrokeColor(getActivity()
							.getResources().getColor(R.color.golden));
			} else {
				qazaProgress.setProgress(qazaProgress.getProgress() + 1);
				qazaHandler.postDelayed(this, 20);
			}
		}
	};
}
