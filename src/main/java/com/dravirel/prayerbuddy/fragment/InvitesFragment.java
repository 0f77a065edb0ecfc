/*
 * Lists friend requests pending for the user and sends the answers given to them. When the view is
 * created, a server call with status 1 fills serviceFriends, leaving out entries whose status is
 * 2, and refreshView then shows the count. On Done, the invite id and status of each entry whose
 * request status is ACCEPTED or REJECTED are posted, and a success reply triggers a fresh load
 * through initEvents. When no entry has either status, Done moves to the third tab instead.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.FragmentInvitesAdapter;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InvitesFragment extends Fragment
{

	FrameLayout done_button,cancel_button;
	LinearLayout friends_count_layout;
	private ListView friends_prayed_list;
	private FragmentInvitesAdapter mAdapter;
	Resources res;
	View view;
	SessionManager sessionManager;
	TextView friends_count;
	/**
	 * The adapter receives this same instance, and each reload clears and refills it in place.
	 */
	ArrayList<UserModel> serviceFriends;
	/**
	 * Written on the background thread by setUserFriendsRequest and read in its onPostExecute; it
	 * is true only when an update request was posted.
	 */
	boolean callWebservice = false;
	private CircularProgressBar pDialog;


	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		view = inflater.inflate(R.layout.fragment_invites, container, false);
		sessionManager = new SessionManager(getActivity());
		
		done_button = (FrameLayout)view.findViewById(R.id.done_button);
		cancel_button = (FrameLayout)view.findViewById(R.id.cancel_button);
		friends_count_layout = (LinearLayout)view.findViewById(R.id.friends_count_layout);
		// Kept invisible until refreshView has a count to show.
		friends_count_layout.setVisibility(View.INVISIBLE);
		friends_count = (TextView)view.findViewById(R.id.friends_count);
		
		done_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				 
				try
				{
					// Same selection test as setUserFriendsRequest; here it only decides between
					// posting and moving to the next tab.
					JSONArray tempArray = new JSONArray();
					for(int i = 0;i<serviceFriends.size();i++)
					{
						if(serviceFriends.get(i).getRequest_status() == ControllerConstants.ACCEPTED || serviceFriends.get(i).getRequest_status() == ControllerConstants.REJECTED)
						{
							JSONObject jsonObject  = new JSONObject();
							jsonObject.put("id", serviceFriends.get(i).getInvite_id());
							jsonObject.put("status", serviceFriends.get(i).getRequest_status());
							tempArray.put(jsonObject);
						}										
					}
					if(tempArray.length() > 0)
					{			
						new setUserFriendsRequest().execute();	  
					}
					else
					{
						openNextTab();
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utility.openFragment(getActivity(), new LocationFragment());	
			}
		});
		

		serviceFriends = new ArrayList<UserModel>();
		friends_prayed_list = (ListView)view.findViewById(R.id.friends_prayed_list);
		mAdapter = new FragmentInvitesAdapter(getActivity(),serviceFriends, getActivity().getResources(),done_button);
		friends_prayed_list.setAdapter(mAdapter);
		 
		initEvents();

		return view;
	}
	
/**
 * Called after each load; three entries, for example, show "3 " followed by the pending-requests
 * string.
 */
public void refreshView()
{
	if(serviceFriends!=null && serviceFriends.size()>0)
	{
		friends_count.setText(serviceFriends.size()+" "+getString(R.string.friends_request_pending));
	}
	else
	{
		friends_count.setText(getString(R.string.no_friends_request_pending));
	}
	
	friends_count_layout.setVisibility(View.VISIBLE);
	friends_prayed_list.invalidateViews();

}
	

	private void openNextTab()
	{
		FragmentTabHost tabHost = ((FragmentTabHost)getActivity().findViewById(android.R.id.tabhost));
		// Index 2 selects the third tab.
		tabHost.setCurrentTab(2);
	}


	@Override public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}


	@Override public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * Also used to reload after a successful update, and it hides the Done button on every call.
	 */
	private void initEvents()
	{
		 
		GetUserFriendsFromService mGetUserFriendsFromService = new GetUserFriendsFromService();
		mGetUserFriendsFromService.execute();
		
		done_button.setVisibility(View.INVISIBLE);
		
	}
	
	 public class GetUserFriendsFromService extends AsyncTask<Void, Void, Boolean> {


			private JSONParser jParser = new JSONParser(getActivity());
		    JSONObject json = null;

		    @Override
			protected void onPreExecute() {
		    	pDialog = (CircularProgressBar)getActivity().getActionBar().getCustomView().findViewById(R.id.progress_bar);
				pDialog.setVisibility(View.VISIBLE);
				pDialog.setIndeterminate(true);
				   
			}

			@Override
			protected Boolean doInBackground(Void... params) 
			{
				Log.i("tag","-- Requesting Service");
				try {
						JSONObject jsonParam = new JSONObject();
						
						jsonParam.put("user_id", sessionManager.getKey("user_id"));
						// Status 1 is sent to the same friends endpoint that InviteToAppFragment
						// calls without a status.
						jsonParam.put("status", 1);
						
						json = jParser.makeHttpRequest(ControllerConstants.URL_GET_USER_FRIENDS, JSONParser.REQUEST_TYPE.POST,
								jsonParam,"");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				return true;
			}

			@Override
			protected void onPostExecute(final Boolean result) 
			{
				

				pDialog.setIndeterminate(false);
				pDialog.setVisibility(View.GONE);
				
				String success = "";
				if(json != null && json.has("status"))
				{
					Log.i("tag", "Response : "+json.toString());
			        try 
			        {
					    success = json.getString("status");
					}
			        catch (Exception e) 
			        {
						e.printStackTrace();
					}
			        
			        if(success.equals("success"))
			        {
			        	// Cleared only on success, so a failed reload keeps the previous entries
			        	// on screen.
			        	serviceFriends.clear();
				        try 
				        {
				        	 JSONArray dataArray = json.getJSONArray("data");
							 UserModel user;
							 for(int i=0;i<dataArray.length();i++)
							 {
								 JSONObject userObject = dataArray.getJSONObject(i);
								 if(userObject.getInt("status") != 2)//never show accepted user
								 {
									 user = new UserModel();
									 user.setUser_id(userObject.getInt("user_id"));
									 user.setFirst_name(userObject.getString("friend_first_name"));
									 user.setLast_name(userObject.getString("friend_last_name"));
									 // The key is read as Invite_id with a capital I; if it is
									 // missing, getInt throws and the loop ends with earlier
									 // entries kept.
									 user.setInvite_id(userObject.getInt("Invite_id"));
									 serviceFriends.add(user);
								 }
							 }
							
						} 
				        catch (Exception e) 
				        {
							e.printStackTrace();
						}
			        }
				   
			    }
				
				try
				{
					// Runs even when the request failed, so the count reflects whatever the list
					// currently holds.
					refreshView();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				Log.i("tag", "Final List "+serviceFriends.toString());
				
			}
		}
		
	 public class setUserFriendsRequest extends
		AsyncTask<String, String, String> {

	private CircularProgressBar pDialog;
	JSONParser jParser = new JSONParser(getActivity());
	JSONObject json = null;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		pDialog = (CircularProgressBar)getActivity().
				findViewById(R.id.progress_bar);
		pDialog.setIndeterminate(true);
		pDialog.setVisibility(View.VISIBLE);
	}

	@Override
	protected String doInBackground(String... args) {

		try {

			JSONObject param = new JSONObject();

			 
			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i<serviceFriends.size();i++)
			{
				// For example, with one ACCEPTED, one REJECTED and one unchanged entry, data holds
				// two objects, each with an id and a status.
				if(serviceFriends.get(i).getRequest_status() == ControllerConstants.ACCEPTED || serviceFriends.get(i).getRequest_status() == ControllerConstants.REJECTED)
				{
					JSONObject jsonObject  = new JSONObject();
					jsonObject.put("id", serviceFriends.get(i).getInvite_id());
					jsonObject.put("status", serviceFriends.get(i).getRequest_status());
					jsonArray.put(jsonObject);
				}										
			}
			param.put("data", jsonArray);
			
			if (jsonArray.length() > 0)
				{
					json = jParser.makeHttpRequest(
							ControllerConstants.URL_UPDATE_INVITE,
							JSONParser.REQUEST_TYPE.POST, param, "");
					// Only a posted request sets this flag, so onPostExecute skips the reply check
					// when nothing was sent.
					callWebservice = true;
				}
				else
				{
					callWebservice = false;
				}
			Log.i("tag", "param " + param.toString());

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
		protected void onPostExecute(String result) {

			pDialog.setIndeterminate(false);
			String success = "";
			try 
			{
				if(callWebservice)
				{
					boolean controlCameToNext = false;
					if (json != null && json.has("status")) 
					{
		
						success = json.getString("status");
		
						if (success.equals("success")) 
						{
							controlCameToNext = true;						
						}
						
					}
					
					// On success the list is fetched again through initEvents rather than edited
					// locally.
					if(controlCameToNext)
					{
						//Refresh data
						initEvents();
					}
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
}


	

}
