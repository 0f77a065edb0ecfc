/*
 * Fetches the user's counts for the fajr, zuhur, asr, maghrib and isha prayers over a chosen span
 * of days and shows them as fifteen DonutProgress rings, each with a "count/days" label.
 * onCreateView binds the views and a days spinner; choosing a spinner item, or the page becoming
 * visible, cancels any running GetSalaatHistory and starts a new one. The task POSTs the user id
 * and day span from a background thread. Back on the UI thread it resets every ring, fills the
 * labels, computes each ring's target percent and starts one Handler per ring. Each ring's
 * Runnable then raises its progress by one every 20 ms until it reaches the target, and
 * onDestroyView drops those pending steps.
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

/**
 * Each prayer has three categories (jamat, alone, qaza), and each category has a ring, a total
 * label, a count, a target percent and a Handler/Runnable pair. All of these are kept in the same
 * prayer order throughout.
 */
public class HistoryFragment extends Fragment{

	/**
	 * locationField is filled by Utility.setLocationOnTextView and currentDate by showDate, both
	 * once per onCreateView.
	 */
	TextView locationField, currentDate;
	private DonutProgress jamat_fajr;
	private DonutProgress alone_fajr;
	private DonutProgress qaza_fajr;
	private DonutProgress jamat_zuhur;
	private DonutProgress alone_zuhur;
	private DonutProgress qaza_zuhur;
	private DonutProgress jamat_asr;
	private DonutProgress alone_asr;
	private DonutProgress qaza_asr;
	private DonutProgress jamat_maghrib;
	private DonutProgress alone_maghrib;
	private DonutProgress qaza_maghrib;
	private DonutProgress jamat_isha;
	private DonutProgress alone_isha;
	private DonutProgress qaza_isha;

	private TextView jamat_fajr_total,alone_fajr_total,qaza_fajr_total;
	private TextView jamat_zuhur_total,alone_zuhur_total,qaza_zuhur_total;
	private TextView jamat_asr_total,alone_asr_total,qaza_asr_total;
	private TextView jamat_maghrib_total,alone_maghrib_total,qaza_maghrib_total;
	private TextView jamat_isha_total,alone_isha_total,qaza_isha_total;

	/**
	 * Counts parsed from the latest successful response. They are reset to 0 before each parse, so
	 * a prayer or category missing from the response shows 0 instead of the previous load's value.
	 */
	private int count_jamat_fajr,count_alone_fajr,count_qaza_fajr;
	private int count_jamat_zuhur,count_alone_zuhur,count_qaza_zuhur;
	private int count_jamat_asr,count_alone_asr,count_qaza_asr;
	private int count_jamat_maghrib,count_alone_maghrib,count_qaza_maghrib;
	private int count_jamat_isha,count_alone_isha,count_qaza_isha;

	/**
	 * Target value each ring's Runnable climbs to. It is written in onPostExecute just before that
	 * ring's Handler is posted, because the Runnable compares against it on every step.
	 */
	private int jamat_fajr_percent,alone_fajr_percent,qaza_fajr_percent;
	private int jamat_zuhur_percent,alone_zuhur_percent,qaza_zuhur_percent;
	private int jamat_asr_percent,alone_asr_percent,qaza_asr_percent;
	private int jamat_maghrib_percent,alone_maghrib_percent,qaza_maghrib_percent;
	private int jamat_isha_percent,alone_isha_percent,qaza_isha_percent;

	Spinner daysSpinner;
	/**
	 * Day span sent to the server. It is set in doInBackground from the spinner position and then
	 * reused in onPostExecute as the label denominator and the percent divisor. The mapping only
	 * yields 30, 45, 60 or 90, so the division never has a zero divisor.
	 */
	int days=30;
	private SessionManager sessionManager;
	View view;
	
	/**
	 * The framework re-creates fragments through a public no-argument constructor; on that path
	 * viewPager stays null.
	 */
	public HistoryFragment() {
	}

	public HistoryFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	ViewPager viewPager;
	/**
	 * The most recently started load. It is kept so that the next load can cancel it first.
	 */
	GetSalaatHistory getSalaatHistoryStats;

	/**
	 * Every ring and label field is bound here, before the spinner can start a load. The Runnables
	 * and onPostExecute dereference these fields without null checks.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_history_comming_soon, container,
				false);
		locationField = (TextView)view.findViewById(R.id.location);
		currentDate = (TextView)view.findViewById(R.id.currentDate);

		jamat_fajr_total = (TextView) view.findViewById(R.id.jamat_fajr_total);
		alone_fajr_total = (TextView) view.findViewById(R.id.alone_fajr_total);
		qaza_fajr_total = (TextView) view.findViewById(R.id.qaza_fajr_total);

		jamat_zuhur_total= (TextView) view.findViewById(R.id.jamat_zuhur_total);
		alone_zuhur_total= (TextView) view.findViewById(R.id.alone_zuhur_total);
		qaza_zuhur_total = (TextView) view.findViewById(R.id.qaza_zuhur_total);

		jamat_asr_total  = (TextView) view.findViewById(R.id.jamat_asr_total);
		alone_asr_total  = (TextView) view.findViewById(R.id.alone_asr_total);
		qaza_asr_total   = (TextView) view.findViewById(R.id.qaza_asr_total);

		jamat_maghrib_total = (TextView) view.findViewById(R.id.jamat_maghrib_total);
		alone_maghrib_total = (TextView) view.findViewById(R.id.alone_maghrib_total);
		qaza_maghrib_total  = (TextView) view.findViewById(R.id.qaza_maghrib_total);

		jamat_isha_total = (TextView) view.findViewById(R.id.jamat_isha_total);
		alone_isha_total = (TextView) view.findViewById(R.id.alone_isha_total);
		qaza_isha_total  = (TextView) view.findViewById(R.id.qaza_isha_total);    

		Utility.setLocationOnTextView(locationField, getActivity());
		// The screen name "History" is reported to analytics each time the view is created.
		Utility.SetScreenForGoogleAnalytics(getActivity(), "History");
		showDate();

		daysSpinner = (Spinner) view.findViewById(R.id.daysSpinner);
		// Tints the spinner's background drawable white. SRC_ATOP paints the colour only over the
		// drawable's existing opaque pixels, so its shape is kept.
		daysSpinner.getBackground().setColorFilter(getActivity().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
		// The SessionManager supplies the "user_id" that doInBackground sends with each request.
		sessionManager = new SessionManager(getActivity());

		jamat_fajr = (DonutProgress) view.findViewById(R.id.jamat_fajr);
		alone_fajr = (DonutProgress) view.findViewById(R.id.alone_fajr);
		qaza_fajr = (DonutProgress) view.findViewById(R.id.qaza_fajr);

		jamat_zuhur = (DonutProgress) view.findViewById(R.id.jamat_zuhur);
		alone_zuhur = (DonutProgress) view.findViewById(R.id.alone_zuhur);
		qaza_zuhur  = (DonutProgress) view.findViewById(R.id.qaza_zuhur);

		jamat_asr = (DonutProgress) view.findViewById(R.id.jamat_asr);
		alone_asr = (DonutProgress) view.findViewById(R.id.alone_asr);
		qaza_asr  = (DonutProgress) view.findViewById(R.id.qaza_asr);

		jamat_maghrib = (DonutProgress) view.findViewById(R.id.jamat_maghrib);
		alone_maghrib = (DonutProgress) view.findViewById(R.id.alone_maghrib);
		qaza_maghrib  = (DonutProgress) view.findViewById(R.id.qaza_maghrib);

		jamat_isha   = (DonutProgress) view.findViewById(R.id.jamat_isha);
		alone_isha = (DonutProgress) view.findViewById(R.id.alone_isha);
		qaza_isha  = (DonutProgress) view.findViewById(R.id.qaza_isha);

		// All rings start empty, so the first load animates from 0 rather than from any layout
		// default.
		jamat_fajr.setProgress(0);alone_fajr.setProgress(0);qaza_fajr.setProgress(0);
		jamat_zuhur.setProgress(0);alone_zuhur.setProgress(0);qaza_zuhur.setProgress(0);
		jamat_asr.setProgress(0);alone_asr.setProgress(0);qaza_asr.setProgress(0);
		jamat_maghrib.setProgress(0);alone_maghrib.setProgress(0);qaza_maghrib.setProgress(0);
		jamat_isha.setProgress(0);alone_isha.setProgress(0);qaza_isha.setProgress(0);

		// The spinner's selection also fires when the spinner first lays out its initial item,
		// which is how a newly created page makes its first load.
		daysSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,int arg2, long arg3) {
				// Selections with no item view, or whose view is not on screen, are ignored, so an
				// off-screen page does not start a request from the spinner.
				if (null != arg1 && arg1.isShown()) {
					if (getSalaatHistoryStats != null) {
						// AsyncTask skips onPostExecute for a task cancelled before it finishes,
						// so only the newest response fills the rings.
						getSalaatHistoryStats.cancel(true);
					}
					getSalaatHistoryStats = new GetSalaatHistory();
					// THREAD_POOL_EXECUTOR runs the request in parallel instead of queueing it
					// behind other AsyncTasks on the default serial executor.
					getSalaatHistoryStats.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		return view;
	}

	/**
	 * Show today's date
	 */
	private void showDate() {
		// The pattern gives a two-digit day, the short month name and a four-digit year, using the
		// device's default locale.
		Date now = new Date();
		String nowAsString = new SimpleDateFormat("dd MMM, yyyy").format(now);
		currentDate.setText(nowAsString);
	}

	@Override
	public void onDestroyView() {
		// Each Handler stays null until the first successful load creates it, hence the null
		// check. Passing null to removeCallbacksAndMessages removes every pending Runnable and
		// message on that Handler.
		super.onDestroyView();
		// the rings stop stepping with the view they fill
		for (Handler handler : new Handler[] { jamat_fajrHandler, alone_fajrHandler, qaza_fajrHandler, jamat_zuhurHandler, alone_zuhurHandler,
				qaza_zuhurHandler, jamat_asrHandler, alone_asrHandler, qaza_asrHandler, jamat_maghribHandler,
				alone_maghribHandler, qaza_maghribHandler, jamat_ishaHandler, alone_ishaHandler, qaza_ishaHandler })
			if (handler != null)
				handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The history reloads every time this page becomes visible to the user. Any task still
		// running is cancelled first, for the same reason as in the spinner listener. A page not
		// yet made loads through its spinner instead.
		if (isVisibleToUser && getView() != null) {
			if (getSalaatHistoryStats != null) {
				getSalaatHistoryStats.cancel(true);
			}
			getSalaatHistoryStats = new GetSalaatHistory();
			getSalaatHistoryStats.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// The action bar call runs only on the visible branch, after the new load has been
			// started.
			HomeActivity.getInstance().showHideActionBarBackButton(1);
		}
	}

	/**
	 * Created afresh for each successful load in onPostExecute, on the UI thread, so its steps run
	 * on the main looper.
	 */
	private Handler jamat_fajrHandler;
	/**
	 * Animates one ring toward its target. With 24 of 30 days the target is 80, so the ring rises
	 * from 0 in 80 steps of 20 ms, about 1.6 s, then stops.
	 */
	private Runnable jamat_fajr_runnable = new Runnable() {

		@Override
		public void run() {
			// Because the test is >=, a target of 0 ends the chain on its first run with the ring
			// still at 0.
			if (jamat_fajr.getProgress() >= jamat_fajr_percent) {
				// The chain ends here by not posting again; the removeCallbacks call also clears
				// any other copy of this Runnable queued on the Handler.
				jamat_fajrHandler.removeCallbacks(jamat_fajr_runnable);
				// Only a ring that reaches 100 turns golden. onPostExecute resets every ring to
				// theme_blue before the next climb.
				if(jamat_fajr.getProgress() >=100){
					jamat_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				jamat_fajr.setProgress(jamat_fajr.getProgress() + 1);
				// The Runnable reposts itself through whichever Handler the field holds at that
				// moment, so each step is a new 20 ms delay.
				jamat_fajrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler alone_fajrHandler;
	/**
	 * Same stepping rule as the jamat fajr ring, applied to the alone fajr ring and its own
	 * target.
	 */
	private Runnable alone_fajr_runnable = new Runnable() {
		@Override
		public void run() {
			if (alone_fajr.getProgress() >= alone_fajr_percent) {
				alone_fajrHandler.removeCallbacks(alone_fajr_runnable);
				if(alone_fajr.getProgress() >=100){
					alone_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				alone_fajr.setProgress(alone_fajr.getProgress() + 1);
				alone_fajrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler qaza_fajrHandler;
	/**
	 * Same stepping rule, applied to the qaza fajr ring.
	 */
	private Runnable qaza_fajr_runnable = new Runnable() {
		@Override
		public void run() {
			if (qaza_fajr.getProgress() >= qaza_fajr_percent) {
				qaza_fajrHandler.removeCallbacks(qaza_fajr_runnable);
				if(qaza_fajr.getProgress() >=100){
					qaza_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				qaza_fajr.setProgress(qaza_fajr.getProgress() + 1);
				qaza_fajrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler jamat_zuhurHandler;
	/**
	 * Same stepping rule for the jamat zuhur ring. For example, 29 of 45 days gives a target of
	 * 64, reached after 64 steps.
	 */
	private Runnable jamat_zuhur_runnable = new Runnable() {

		@Override
		public void run() {
			if (jamat_zuhur.getProgress() >= jamat_zuhur_percent) {
				jamat_zuhurHandler.removeCallbacks(jamat_zuhur_runnable);
				if(jamat_zuhur.getProgress() >=100){
					jamat_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				jamat_zuhur.setProgress(jamat_zuhur.getProgress() + 1);
				jamat_zuhurHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler alone_zuhurHandler;
	/**
	 * Same stepping rule, applied to the alone zuhur ring.
	 */
	private Runnable alone_zuhur_runnable = new Runnable() {

		@Override
		public void run() {
			if (alone_zuhur.getProgress() >= alone_zuhur_percent) {
				alone_zuhurHandler.removeCallbacks(alone_zuhur_runnable);
				if(alone_zuhur.getProgress() >=100){
					alone_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				alone_zuhur.setProgress(alone_zuhur.getProgress() + 1);
				alone_zuhurHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler qaza_zuhurHandler;
	/**
	 * Same stepping rule, applied to the qaza zuhur ring.
	 */
	private Runnable qaza_zuhur_runnable = new Runnable() {

		@Override
		public void run() {
			if (qaza_zuhur.getProgress() >= qaza_zuhur_percent) {
				qaza_zuhurHandler.removeCallbacks(qaza_zuhur_runnable);
				if(qaza_zuhur.getProgress() >=100){
					qaza_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				qaza_zuhur.setProgress(qaza_zuhur.getProgress() + 1);
				qaza_zuhurHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler jamat_asrHandler;
	/**
	 * Same stepping rule, applied to the jamat asr ring.
	 */
	private Runnable jamat_asr_runnable = new Runnable() {
		@Override
		public void run() {
			if (jamat_asr.getProgress() >= jamat_asr_percent) {
				jamat_asrHandler.removeCallbacks(jamat_asr_runnable);

				if(jamat_asr.getProgress() >=100){
					jamat_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				jamat_asr.setProgress(jamat_asr.getProgress() + 1);
				jamat_asrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler alone_asrHandler;
	/**
	 * Same stepping rule, applied to the alone asr ring.
	 */
	private Runnable alone_asr_runnable = new Runnable() {
		@Override
		public void run() {
			if (alone_asr.getProgress() >= alone_asr_percent) {
				alone_asrHandler.removeCallbacks(alone_asr_runnable);

				if(alone_asr.getProgress() >=100){
					alone_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				alone_asr.setProgress(alone_asr.getProgress() + 1);
				alone_asrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler qaza_asrHandler;
	/**
	 * Same stepping rule, applied to the qaza asr ring.
	 */
	private Runnable qaza_asr_runnable = new Runnable() {
		@Override
		public void run() {
			if (qaza_asr.getProgress() >= qaza_asr_percent) {
				qaza_asrHandler.removeCallbacks(qaza_asr_runnable);

				if(qaza_asr.getProgress() >=100){
					qaza_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				qaza_asr.setProgress(qaza_asr.getProgress() + 1);
				qaza_asrHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler jamat_maghribHandler;
	/**
	 * Same stepping rule, applied to the jamat maghrib ring.
	 */
	private Runnable jamat_maghrib_runnable = new Runnable() {

		@Override
		public void run() {
			if (jamat_maghrib.getProgress() >= jamat_maghrib_percent) {
				jamat_maghribHandler.removeCallbacks(jamat_maghrib_runnable);
				if(jamat_maghrib.getProgress() >=100){
					jamat_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				jamat_maghrib.setProgress(jamat_maghrib.getProgress() + 1);
				jamat_maghribHandler.postDelayed(this, 20);

			}
		}
	};

	private Handler alone_maghribHandler;
	/**
	 * Same stepping rule, applied to the alone maghrib ring.
	 */
	private Runnable alone_maghrib_runnable = new Runnable() {

		@Override
		public void run() {
			if (alone_maghrib.getProgress() >= alone_maghrib_percent) {
				alone_maghribHandler.removeCallbacks(alone_maghrib_runnable);
				if(alone_maghrib.getProgress() >=100){
					alone_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				alone_maghrib.setProgress(alone_maghrib.getProgress() + 1);
				alone_maghribHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler qaza_maghribHandler;
	/**
	 * Same stepping rule, applied to the qaza maghrib ring.
	 */
	private Runnable qaza_maghrib_runnable = new Runnable() {

		@Override
		public void run() {
			if (qaza_maghrib.getProgress() >= qaza_maghrib_percent) {
				qaza_maghribHandler.removeCallbacks(qaza_maghrib_runnable);
				if(qaza_maghrib.getProgress() >=100){
					qaza_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				qaza_maghrib.setProgress(qaza_maghrib.getProgress() + 1);
				qaza_maghribHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler jamat_ishaHandler;
	/**
	 * Same stepping rule, applied to the jamat isha ring.
	 */
	private Runnable jamat_isha_runnable = new Runnable() {

		@Override
		public void run() {
			if (jamat_isha.getProgress() >= jamat_isha_percent) {
				jamat_ishaHandler.removeCallbacks(jamat_isha_runnable);
				if(jamat_isha.getProgress() >=100){
					jamat_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				jamat_isha.setProgress(jamat_isha.getProgress() + 1);
				jamat_ishaHandler.postDelayed(this, 20);

			}
		}
	};

	private Handler alone_ishaHandler;
	/**
	 * Same stepping rule, applied to the alone isha ring.
	 */
	private Runnable alone_isha_runnable = new Runnable() {

		@Override
		public void run() {
			if (alone_isha.getProgress() >= alone_isha_percent) {
				alone_ishaHandler.removeCallbacks(alone_isha_runnable);
				if(alone_isha.getProgress() >=100){
					alone_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				alone_isha.setProgress(alone_isha.getProgress() + 1);
				alone_ishaHandler.postDelayed(this, 20);
			}
		}
	};

	private Handler qaza_ishaHandler;
	/**
	 * Same stepping rule for the qaza isha ring, the last of the fifteen posted by onPostExecute.
	 */
	private Runnable qaza_isha_runnable = new Runnable() {

		@Override
		public void run() {
			if (qaza_isha.getProgress() >= qaza_isha_percent) {
				qaza_ishaHandler.removeCallbacks(qaza_isha_runnable);
				if(qaza_isha.getProgress() >=100){
					qaza_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.golden));
				}
			} else {
				qaza_isha.setProgress(qaza_isha.getProgress() + 1);
				qaza_ishaHandler.postDelayed(this, 20);
			}
		}
	};

	/**
	 * One load of the history stats. It shows the action bar spinner, requests off the UI thread,
	 * then hides the spinner and fills the rings and labels back on the UI thread.
	 */
	public class GetSalaatHistory extends AsyncTask<Void, Void, Boolean> {

		/**
		 * This is the progress indicator in the activity's custom action bar view, not a dialog.
		 */
		private CircularProgressBar pDialog;
		/**
		 * Created when the task object is built, on the UI thread, with the current activity.
		 */
		private JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;

		@Override
		protected void onPreExecute() {
			// This requires the host activity's action bar to have a custom view that contains
			// R.id.progress_bar.
			pDialog = (CircularProgressBar) getActivity().getActionBar().getCustomView().findViewById(R.id.progress_bar);
			pDialog.setVisibility(View.VISIBLE);
			pDialog.setIndeterminate(true);
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			Log.i("tag", "-- Requesting Service");
			try {

				// Spinner positions 0 to 3 map to 30, 45, 60 and 90 days; any other position falls
				// back to the 30 set first. For example, position 2 sends 60 and labels read
				// "n/60".
				days = 30;
				if(daysSpinner.getSelectedItemPosition()==0){
					days = 30;
				}else if(daysSpinner.getSelectedItemPosition()==1){
					days = 45;
				}else if(daysSpinner.getSelectedItemPosition()==2){
					days = 60;
				}else if(daysSpinner.getSelectedItemPosition()==3){
					days = 90;
				}
				JSONObject params = new JSONObject();
				// The request body is a JSON object holding the stored user id and the day span.
				params.put("user_id", sessionManager.getKey("user_id"));
				params.put("days", days);
				// Any failure here, including JSON building, is caught below and leaves json null,
				// which onPostExecute reports as a failed request.
				json = jParser.makeHttpRequest(ControllerConstants.URL_SALAAT_HISTORY_STATS,JSONParser.REQUEST_TYPE.POST, params, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The result is always true; onPostExecute judges success from json instead.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// The action bar spinner is hidden before the isAdded check, so it stops even when the
			// fragment has been detached.
			pDialog.setIndeterminate(false);
			pDialog.setVisibility(View.GONE);

			// Nothing is touched when the fragment is no longer attached, because getActivity()
			// and getString() need an attached fragment.
			if(isAdded()){
				String success="";
				// A null response or one without "status" gets the failure toast in the outer else
				// branch.
				if(json!=null && json.has("status")){
					Log.i("tag", "Response : " +json.toString());
					try {
						// If "status" cannot be read as a string, success stays empty and the
						// failure toast is shown.
						success = json.getString("status");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only the exact status "success" updates the screen; any other value shows
					// the failure toast.
					if(success.equals("success")){

						// Rings restart from 0 so each load animates its climb again rather than
						// continuing from the last value.
						jamat_fajr.setProgress(0);alone_fajr.setProgress(0);qaza_fajr.setProgress(0);
						jamat_zuhur.setProgress(0);alone_zuhur.setProgress(0);qaza_zuhur.setProgress(0);
						jamat_asr.setProgress(0);alone_asr.setProgress(0);qaza_asr.setProgress(0);
						jamat_maghrib.setProgress(0);alone_maghrib.setProgress(0);qaza_maghrib.setProgress(0);
						jamat_isha.setProgress(0);alone_isha.setProgress(0);qaza_isha.setProgress(0);

						// Colours go back to theme_blue so that golden appears only on a ring that
						// reaches 100 in this load.
						jamat_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						alone_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						qaza_fajr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));

						jamat_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						alone_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						qaza_zuhur.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));

						jamat_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						alone_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						qaza_asr.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));

						jamat_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						alone_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						qaza_maghrib.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));

						jamat_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						alone_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));
						qaza_isha.setFinishedStrokeColor(getActivity().getResources().getColor(R.color.theme_blue));


						count_jamat_fajr=0; count_alone_fajr=0;count_qaza_fajr=0;
						count_jamat_zuhur=0;count_alone_zuhur=0;count_qaza_zuhur=0;
						count_jamat_asr=0;count_alone_asr=0;count_qaza_asr=0;
						count_jamat_maghrib=0;count_alone_maghrib=0;count_qaza_maghrib=0;
						count_jamat_isha=0;count_alone_isha=0;count_qaza_isha=0;

						try {
							// Without "prayerArr" every count stays 0, and all labels read
							// "0/days".
							if(json.has("prayerArr")){
								JSONObject prayerArr = json.getJSONObject("prayerArr");
								if(prayerArr.has("fajr")){
									JSONObject fajrObj = prayerArr.getJSONObject("fajr");
									// getInt throws if a key is missing or not numeric. The catch
									// then skips the remaining parsing and all the label updates,
									// though the rings still animate to percents from whatever
									// counts were set.
									count_jamat_fajr = fajrObj.getInt("jammat");
									count_alone_fajr = fajrObj.getInt("alone");
									count_qaza_fajr  = fajrObj.getInt("qaza");
								}

								if(prayerArr.has("zuhur")){
									JSONObject zuhurObj = prayerArr.getJSONObject("zuhur");
									count_jamat_zuhur = zuhurObj.getInt("jammat");
									count_alone_zuhur = zuhurObj.getInt("alone");
									count_qaza_zuhur  = zuhurObj.getInt("qaza");
								}

								if(prayerArr.has("asr")){
									JSONObject asrObj = prayerArr.getJSONObject("asr");
									count_jamat_asr = asrObj.getInt("jammat");
									count_alone_asr = asrObj.getInt("alone");
									count_qaza_asr  = asrObj.getInt("qaza");
								}

								if(prayerArr.has("maghrib")){
									JSONObject maghribObj = prayerArr.getJSONObject("maghrib");
									count_jamat_maghrib = maghribObj.getInt("jammat");
									count_alone_maghrib = maghribObj.getInt("alone");
									count_qaza_maghrib  = maghribObj.getInt("qaza");
								}

								if(prayerArr.has("isha")){
									JSONObject ishaObj = prayerArr.getJSONObject("isha");
									count_jamat_isha = ishaObj.getInt("jammat");
									count_alone_isha = ishaObj.getInt("alone");
									count_qaza_isha  = ishaObj.getInt("qaza");
								}
							}

							// Labels show the raw count over the span; 24 prayers in 30 days reads
							// "24/30".
							jamat_fajr_total.setText(count_jamat_fajr+"/"+days);alone_fajr_total.setText(count_alone_fajr+"/"+days);qaza_fajr_total.setText(count_qaza_fajr+"/"+days);
							jamat_zuhur_total.setText(count_jamat_zuhur+"/"+days);alone_zuhur_total.setText(count_alone_zuhur+"/"+days);qaza_zuhur_total.setText(count_qaza_zuhur+"/"+days);
							jamat_asr_total.setText(count_jamat_asr+"/"+days);alone_asr_total.setText(count_alone_asr+"/"+days);qaza_asr_total.setText(count_qaza_asr+"/"+days);
							jamat_maghrib_total.setText(count_jamat_maghrib+"/"+days);alone_maghrib_total.setText(count_alone_maghrib+"/"+days);qaza_maghrib_total.setText(count_qaza_maghrib+"/"+days);
							jamat_isha_total.setText(count_jamat_isha+"/"+days);alone_isha_total.setText(count_alone_isha+"/"+days);qaza_isha_total.setText(count_qaza_isha+"/"+days);
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The count becomes a rounded percent of the span: 24 / 30 * 100 = 80, and
						// 29 / 45 * 100 ≈ 64.4, which rounds to 64. The percent must be assigned
						// before the post, because the Runnable reads it on its first step.
						jamat_fajr_percent = (int) Math.round(((double)count_jamat_fajr /(double)days)*100);
						// onPostExecute runs on the UI thread, so this Handler binds to the main
						// looper, where the rings can be updated.
						jamat_fajrHandler = new Handler();  
						jamat_fajrHandler.postDelayed(jamat_fajr_runnable, 20);

						alone_fajr_percent = (int) Math.round(((double)count_alone_fajr /(double)days)*100);
						alone_fajrHandler = new Handler();  
						alone_fajrHandler.postDelayed(alone_fajr_runnable, 20);

						qaza_fajr_percent = (int) Math.round(((double)count_qaza_fajr /(double)days)*100);
						qaza_fajrHandler = new Handler();  
						qaza_fajrHandler.postDelayed(qaza_fajr_runnable, 20); 

						jamat_zuhur_percent = (int) Math.round(((double)count_jamat_zuhur /(double)days)*100);
						jamat_zuhurHandler = new Handler();  
						jamat_zuhurHandler.postDelayed(jamat_zuhur_runnable, 20);

						alone_zuhur_percent = (int) Math.round(((double)count_alone_zuhur /(double)days)*100);
						alone_zuhurHandler = new Handler();  
						alone_zuhurHandler.postDelayed(alone_zuhur_runnable, 20); 

						qaza_zuhur_percent = (int) Math.round(((double)count_qaza_zuhur /(double)days)*100);
						qaza_zuhurHandler = new Handler();  
						qaza_zuhurHandler.postDelayed(qaza_zuhur_runnable, 20);

						jamat_asr_percent = (int) Math.round(((double)count_jamat_asr /(double)days)*100);
						jamat_asrHandler = new Handler();  
						jamat_asrHandler.postDelayed(jamat_asr_runnable, 20);

						alone_asr_percent = (int) Math.round(((double)count_alone_asr /(double)days)*100);
						alone_asrHandler = new Handler();  
						alone_asrHandler.postDelayed(alone_asr_runnable, 20); 

						qaza_asr_percent = (int) Math.round(((double)count_qaza_asr /(double)days)*100);
						qaza_asrHandler = new Handler();  
						qaza_asrHandler.postDelayed(qaza_asr_runnable, 20);

						jamat_maghrib_percent = (int) Math.round(((double)count_jamat_maghrib /(double)days)*100);
						jamat_maghribHandler = new Handler();  
						jamat_maghribHandler.postDelayed(jamat_maghrib_runnable, 20);

						alone_maghrib_percent = (int) Math.round(((double)count_alone_maghrib /(double)days)*100);
						alone_maghribHandler = new Handler();  
						alone_maghribHandler.postDelayed(alone_maghrib_runnable, 20); 

						qaza_maghrib_percent = (int) Math.round(((double)count_qaza_maghrib /(double)days)*100);
						qaza_maghribHandler = new Handler();  
						qaza_maghribHandler.postDelayed(qaza_maghrib_runnable, 20);

						jamat_isha_percent = (int) Math.round(((double)count_jamat_isha /(double)days)*100);
						jamat_ishaHandler = new Handler();  
						jamat_ishaHandler.postDelayed(jamat_isha_runnable, 20);

						alone_isha_percent = (int) Math.round(((double)count_alone_isha /(double)days)*100);
						alone_ishaHandler = new Handler();  
						alone_ishaHandler.postDelayed(alone_isha_runnable, 20); 

						qaza_isha_percent = (int) Math.round(((double)count_qaza_isha /(double)days)*100);
						qaza_ishaHandler = new Handler();  
						qaza_ishaHandler.postDelayed(qaza_isha_runnable, 20);
					}else{
						// Shown when the status is present but is not "success".
						Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
					}
				}else{
					// Shown when there is no response or the response has no "status" field.
					Utility.showCustomToast(getActivity(), getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
				}
			}
		}
	}
}
