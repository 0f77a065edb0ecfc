/*
 * Shows the signed-in user's zikr entries for one selected day and lets the user move between
 * days, open an entry or add one. The Calendar c holds the selected day. The arrow buttons and the
 * date picker change it and write it into date_selected as day/month/year. They then start a
 * GetUserZikr task, which reads that text back, posts it to the server as year-month-day and, on
 * success, swaps the entries into logList and a new list adapter. The result also fills the header
 * title, the achieved/total count and a countdown. Item and add clicks ask the parent
 * DashboardZikrParentFragment to switch pager pages.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.adaptor.ZikrAdapter;
import com.dravirel.prayerbuddy.model.NotificationModel;
import com.dravirel.prayerbuddy.model.UserZikr;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its views are looked up in onCreateView, so every view field stays null until that has run.
 */
public class ZikrFragment extends Fragment {
	TextView zikrName,date_selected,no_zikr,count,remain,currentDate,locationField;
	FrameLayout left_button,right_button,calender_button;
	ImageView addButton;
	/**
	 * Milliseconds parsed from an entry's time; it keeps the previous value when a new time does
	 * not match hours:minutes.
	 */
	long total = 0l;
	/**
	 * The selected day, changed in place by the arrow buttons and the date picker.
	 */
	Calendar c;
	CountDownTimer cdTimer;
	private SimpleDateFormat dateFormatter;
	private DatePickerDialog pickDate;
	public String selectedDate;
	ViewPager viewPager;
	/**
	 * Five fixed notifications built in onCreateView and passed to each new ZikrAdapter.
	 */
	ArrayList<NotificationModel> notifcationsList;
	private ZikrAdapter mAdapter;
	private ListView zikrListView;
	/**
	 * Entries of the selected day; list positions index into it because the adapter is built over
	 * it.
	 */
	ArrayList<UserZikr> logList;
	Resources res;
	View view;
	SessionManager sessionManager;
	public ZikrFragment() {
	}

	public ZikrFragment(ViewPager viewPager){
		this.viewPager=viewPager;
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_zikr, container,
				false);
		sessionManager=new SessionManager(getActivity());
		// Used only for the picker's result, so those dates are always zero-padded to two-digit
		// day and month.
		dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
		date_selected=(TextView)view.findViewById(R.id.date_selected);
		calender_button=(FrameLayout)view.findViewById(R.id.calender_button);
		right_button=(FrameLayout)view.findViewById(R.id.right_button);
		left_button=(FrameLayout)view.findViewById(R.id.left_button);
		zikrName=(TextView)view.findViewById(R.id.zikrName);
		no_zikr=(TextView)view.findViewById(R.id.no_zikr);
		count=(TextView)view.findViewById(R.id.count);
		remain=(TextView)view.findViewById(R.id.remaingTime);
		currentDate=(TextView)view.findViewById(R.id.currentDate);
		locationField=(TextView)view.findViewById(R.id.location);
		share_button=(ImageView)view.findViewById(R.id.share_button);
		share_button.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends plain text through a chooser; Html.fromHtml turns the paragraph markup
				// into plain text before it becomes the extra.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT,""+Html.fromHtml("<p>Complete Muslim Android App: http://mobile.app-vendor.example/complete-muslim/assets/images/share-image.png</p>"));
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,"Complete Muslim");
				startActivity(Intent.createChooser(sharingIntent, "Share"));
			}
		});
		ShowDate();
		Utility.setLocationOnTextView(locationField,getActivity());
		
		// logList and c must exist before InitEvents, which starts the first fetch and whose
		// result is written into logList.
		logList=new ArrayList<UserZikr>();
		c= Calendar.getInstance();
		notifcationsList=new ArrayList<NotificationModel>();
		notifcationsList.add(new NotificationModel("John Doe has prayered Fajr with Jamat"));
		notifcationsList.add(new NotificationModel("John Doe wants to add your to your network"));
		notifcationsList.add(new NotificationModel("John Doe has prayered Fajr with Jamat"));
		notifcationsList.add(new NotificationModel("John Doe wants to add your to your network"));
		notifcationsList.add(new NotificationModel("John Doe has prayered Fajr with Jamat"));
		zikrListView = (ListView) view.findViewById(R.id.zikr_list);
		zikrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Hands the tapped entry to ZikrCounterFragment through its static setter before
				// page 1 of the parent pager is opened.
				ZikrCounterFragment.setObjectZikr(logList.get(position));
				((DashboardZikrParentFragment) getParentFragment()).openPager(1);
			}

		});
		addButton=(ImageView)view.findViewById(R.id.add_button);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((DashboardZikrParentFragment) getParentFragment()).openPager(3);
				
			}
		});
		
		InitEvents();
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the countdown ends with the view it writes to
		if(cdTimer!=null)
			cdTimer.cancel();
	}

	/**
	 * Fetches the current day once, then wires the buttons; the arrows change c and refetch
	 * through SetDateInView, while the calendar builds a fresh picker on each click.
	 */
	private void InitEvents()
	{
		SetDateInView(c);
		
		right_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calendar.add carries over month and year, so the day after a month's last day is
				// the next month's first.
				c.add(Calendar.DATE, 1);
				SetDateInView(c);
			}
		});
		
		calender_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDateTimeField();
				pickDate.show();
				
			}
		});
		
		left_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c.add(Calendar.DATE, -1);
				SetDateInView(c);
				
			}
		});
	}

	/**
	 * Seeds the picker with c's year, month and day; the dialog's month is zero-based like
	 * Calendar's, so c.set takes it unchanged and c keeps its time of day.
	 */
	private void setDateTimeField() 
	{
		pickDate= new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() 
		{
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
			{
				c.set(year, monthOfYear, dayOfMonth);
				selectedDate=dateFormatter.format(c.getTime());
				// dateFormatter yields dd-MM-yyyy, so the split gives day, month and year and the
				// shown text becomes dd/MM/yyyy.
				String[] separated=selectedDate.split("-");
				date_selected.setText(separated[0]+"/"+separated[1]+"/"+separated[2]);
				// The task reads the shown text back, so date_selected must be set before it is
				// created.
				GetUserZikr getUserZikr=new GetUserZikr(date_selected.getText().toString());
				getUserZikr.execute();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
		
		
	}
     private ImageView share_button;
	
	private void SetDateInView(Calendar c)
	{
		
		 int mYear = c.get(Calendar.YEAR); 
	     int mMonth = c.get(Calendar.MONTH);
	     // Calendar.MONTH is zero-based, so January is 0 and is shown as 1.
	     mMonth=mMonth+1;
	     int mDay = c.get(Calendar.DAY_OF_MONTH);
	     // Unlike the picker's text, this one is not zero-padded, so a single-digit day or month
	     // reaches the server as one digit.
	     date_selected.setText(mDay + "/" + mMonth+"/"+mYear);
	     GetUserZikr getUserZikr=new GetUserZikr(date_selected.getText().toString());
		 // Runs on the thread pool, so this fetch is not queued behind AsyncTasks started with
		 // execute(), which run one at a time.
		 getUserZikr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	

	    /**
	     * Returns true only when the selected day is earlier than today; both days go through
	     * yyyy-MM-dd and back so the time of day is dropped, and equal or later days return false.
	     */
	    public boolean getNow() throws ParseException {
            boolean b=false;
	    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
	    final Date dateObj = new Date();
	    String dt=sdf.format(c.getTime());
	    String dn=sdf.format(dateObj);
	    Date toDate=sdf.parse(dn);
	    Date fromDate=sdf.parse(dt);
	    if (fromDate.compareTo(toDate) > 0) {
	        System.out.println("Date1 is after Date2");
	    } else if (fromDate.compareTo(toDate) < 0) {
	        System.out.println("Date1 is before Date2");
	        b=true;
	    } else if (fromDate.compareTo(toDate) == 0) {
	        System.out.println("Date1 is equal to Date2");
	    } else {
	        System.out.println("How to get here?");
	        b=true;
	    }
	  return b ;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		// date_selected is null until onCreateView has run, so an earlier hint skips the refetch
		// but still records the screen and sets the action bar.
		if(isVisibleToUser)
		{
			Utility.SetScreenForGoogleAnalytics(getActivity(), "Zikr Main");
			if(date_selected!=null ){
			GetUserZikr getUserZikr=new GetUserZikr(date_selected.getText().toString());
			getUserZikr.execute();
			}
			HomeActivity.getInstance().showHideActionBarBackButton(0);
		}
	}

	/**
	 * Every callback is empty, so updates delivered here change nothing; SetLocation reads the
	 * position through getLastKnownLocation instead.
	 */
	public class MyLocationListener implements LocationListener
	 {
	      @Override
	      public void onLocationChanged(Location loc) 
	      {
	         
	       }

	
	      @Override
	      public void onProviderDisabled(String provider)
	         {
	          
	    	  
	         }
	
	    
	      @Override
	      public void onProviderEnabled(String provider)
	         {
	            }
	 
	      /* Called when the provider status changes. This method is called when
	         a provider is unable to fetch a location or if the provider has
	         recently become available after a period of unavailability.*/
	 
	      @Override
	      public void onStatusChanged(String provider, int status, Bundle extras)
	         {
	            }
	 }
	
	// The countdown always runs for a fixed 50 minutes.
	public void setNamazTimeAndTimers(long getCurrentTime)
	{
		 try
		 {
			 
		Time TimeNow=new Time();
		TimeNow.setToNow();
		TimeNow.normalize(true);
		long nowMillis=TimeNow.toMillis(true);
		// nowMillis cancels out, so the duration is 3,000,000 ms whatever the current time.
		long minWant=3000000L+nowMillis-nowMillis;
		
		// the last fetch's countdown gives way to this one
		if(cdTimer!=null)
			cdTimer.cancel();
		// Started from onPostExecute on the UI thread, so onTick and onFinish can write to remain
		// directly.
		cdTimer=new CountDownTimer(minWant, 1000) {

		@Override
		public void onTick(long millisUntilFinished) 
		{
            // Splits the remaining seconds into days, hours and minutes and drops days and seconds
            // from the text. At the start 3,000,000 ms is 3000 s: 0 hours and 50 minutes, shown as
            // 00:50; one second later 2999 s shows 00:49.
            int days = (int) ((millisUntilFinished / 1000) / 86400);
            int hours = (int) ((millisUntilFinished / 1000 - days * 86400) / 3600);
            int min = (int) ((millisUntilFinished / 1000 - (days * 86400 + hours * 3600)) / 60);
            remain.setText(String.format("%02d:%02d", hours, min));
		}
		@Override
		public void onFinish()
		{
			
			// The last tick can land before zero, so the final text is set here.
			remain.setText("00:00");
		}
	}.start();
		 }catch(Exception e)
		 {
			 e.printStackTrace();
		 }

	}
	
	private void ShowDate()
	{
		Date now = new Date();
		String nowAsString = new SimpleDateFormat("dd MMM, yyyy").format(now);
		currentDate.setText(nowAsString);
	}
	
	/**
	 * Registers the listener for GPS updates every 5 seconds with no minimum distance, then
	 * geocodes the last known GPS fix into "locality,country code"; without a fix the field is
	 * left as it was.
	 */
	private void SetLocation()
	{
		LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		LocationListener locationListener = new MyLocationListener();
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, locationListener);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(location!=null)
		{
			Geocoder gcd = new Geocoder(getActivity().getBaseContext(), Locale.getDefault());
			try
			{
				// The geocoder call blocks the calling thread; an IOException is printed and the
				// field keeps its text.
				List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses.size() > 0)
				{
					locationField.setText(addresses.get(0).getLocality()+","+addresses.get(0).getCountryCode());
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * onPreExecute shows the activity's progress bar, doInBackground posts the request and parses
	 * the reply into fetched, and onPostExecute publishes the entries. An AsyncTask runs once, so
	 * each date change builds a new instance.
	 */
	private class GetUserZikr extends AsyncTask<String, String, String> 
	{
    	private CircularProgressBar pDialog;
    	JSONParser jParser =new JSONParser(getActivity());
    	JSONObject json = null;
    	public JSONArray dataArray;
    	/**
    	 * Set only when the reply's status is "success"; while false, onPostExecute changes
    	 * nothing.
    	 */
    	boolean success=false;
    	private String date;
    	// filled in the background and shown on the UI thread, so the shown list is never changed from two threads
    	ArrayList<UserZikr> fetched=new ArrayList<UserZikr>();
    	public GetUserZikr(String date)
    	{
    		this.date=date;
    	}
    	
    	@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// Looked up in the activity's layout, not in this fragment's view.
			pDialog=(CircularProgressBar)getActivity().findViewById(R.id.progress_bar);
			pDialog.setIndeterminate(true);
			pDialog.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected String doInBackground(String... args) 
		{
			try 
			{  
				JSONObject jsonParam = new JSONObject();
				jsonParam.put("user_id",sessionManager.getKey("user_id"));
				String[] separated=date.split("/");
				jsonParam.put("date", separated[2]+"-"+separated[1]+"-"+separated[0]);
				// POSTs user_id and the reordered date as JSON; a null or non-success reply leaves
				// success false.
				json = jParser.makeHttpRequest(ControllerConstants.URL_GET_ZIKR_BY_DATE, JSONParser.REQUEST_TYPE.POST, jsonParam,"");
				if (json != null&&json.has("status")&&json.getString("status").equals("success")) 
				{	
					success = true;
				}
			if(success)
			{
		        // The shown list is replaced only after the server reports success, so a failed
		        // request leaves the previous entries in place.
		        dataArray = json.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) 
				{
					JSONObject c = dataArray.getJSONObject(i);
					// A missing or mistyped field throws, and the catch below prints it.
					fetched.add(new UserZikr(c.getInt("id"),c.getInt("user_id"),
							c.getString("prayer_id"),
							c.getString("title"),
							c.getInt("total_count"),
							c.getInt("achieved_count"),
							c.getString("name_of_days"),
							c.getInt("no_of_days"),
							c.getInt("duration_type"),
							c.getString("time"),
							c.getString("date_ended"),
							c.getString("created_at"),
							c.getString("updated_at"),
							c.getString("unique_id")));
				}
				
			  }
			} 
			catch (Exception e) 
			{
			e.printStackTrace();
			}
			return null;
	    }
				
		@Override
		protected void onPostExecute(String result) 
		{
			// Stops the spinner animation without hiding the bar.
			pDialog.setIndeterminate(false);
			try
			{
				// isAdded covers a fragment detached before the reply arrives, when getActivity
				// would give null.
				if (isAdded() && success ) 
				{
					logList.clear();
					logList.addAll(fetched);
					if(logList.size()>0)
					{
						zikrListView.setVisibility(View.VISIBLE);
						no_zikr.setVisibility(View.INVISIBLE);
						   mAdapter=new ZikrAdapter(getActivity(),notifcationsList,
								   getActivity().getResources(),logList);
						   zikrListView.setAdapter(mAdapter);
						   
			    		// Title and counts come from the last entry, while the countdown's time
			    		// comes from the first.
			    		zikrName.setText(logList.get(logList.size()-1).getTitle());
			    		count.setText("("+logList.get(logList.size()-1).getAchievedCount()+"/"+logList.get(logList.size()-1).getCount()+")");
			    		
			    		// The whole time string must be digits:digits; "5:30" gives 5*3,600,000 +
			    		// 30*60,000 = 19,800,000 ms, while "05:30:00" does not match and total
			    		// keeps its earlier value.
			    		Pattern p = Pattern.compile("(\\d+):(\\d+)");
					    Matcher m = p.matcher(logList.get(0).getTime());
					    if (m.matches()) 
					    {
					    	int hrs=Integer.parseInt(m.group(1));
					    	int min=Integer.parseInt(m.group(2));
					    	total = hrs*60L*60L*1000L+min*60*1000;
					    }
			    		setNamazTimeAndTimers(total);
					}
					else
					{
						// An empty day hides the list and shows no_zikr; the title, count and
						// countdown keep their previous values.
						zikrListView.setVisibility(View.INVISIBLE);
						no_zikr.setVisibility(View.VISIBLE);
						
					}
					

			   }
		   }catch(Exception e)
		   {
			   // An exception here, such as from a null time string, is printed and leaves the
			   // views as far as they were updated.
			   e.printStackTrace();
		   }
		    
		 }
		  
	  }

}
