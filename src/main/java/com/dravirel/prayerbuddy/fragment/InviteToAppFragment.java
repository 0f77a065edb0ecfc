/*
 * Shows the user's friends who can still be sent a connect request, then sends requests for the
 * ones marked in the list. When the view is created, a server call loads the user's known friends
 * into serviceFriends and leaves out the user's own Facebook id. When that call finishes, it
 * starts a Facebook Graph request for the friend list, and friends not already listed are merged
 * in by Facebook id. Entries with an accepted status or a sent flag of 1 or 2 are then dropped,
 * and the adapter, which holds the same list, is refreshed. Done posts the Facebook ids of marked
 * friends, or moves to the second tab when none are marked.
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
import com.dravirel.prayerbuddy.adaptor.FragmentInvitesToPrayerBuddyAdapter;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteToAppFragment extends Fragment {

	FrameLayout done_button, cancel_button;
	private ListView friends_prayed_list;
	private FragmentInvitesToPrayerBuddyAdapter mAdapter;
	Resources res;
	View view;
	SessionManager sessionManager;
	LinearLayout inviteToAppBtn;
	/**
	 * Shared by both load steps, the adapter and the Done handler; it is created before initEvents
	 * starts the first fetch.
	 */
	ArrayList<UserModel> serviceFriends;
	TextView message_text;
	/**
	 * Progress indicator taken from the action bar's custom view; each load step shows it at its
	 * start and hides it at its end.
	 */
	private CircularProgressBar pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_invite_to_app, container,
				false);
		sessionManager = new SessionManager(getActivity());

		done_button = (FrameLayout) view.findViewById(R.id.done_button);
		cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);
		message_text = (TextView) view.findViewById(R.id.message_text);
		message_text.setText("");

		inviteToAppBtn = (LinearLayout) view.findViewById(R.id.inviteToAppBtn);
		inviteToAppBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utility.inviteToApp(getActivity());

			}
		});

		done_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This array only counts how many friends are marked; setUserFriendsRequest builds
				// its own id list again from serviceFriends in the background.
				JSONArray tempArray = new JSONArray();
				for (int i = 0; i < serviceFriends.size(); i++) {

					if (serviceFriends.get(i).isSendConnectRequest()) {
						tempArray.put(serviceFriends.get(i).getFb_id());
					}
				}

				if (tempArray.length() > 0) {
					// With at least one marked friend the request is sent and this screen stays;
					// with none, openNextTab moves on.
					new setUserFriendsRequest().execute();
				} else {
					openNextTab();
				}

			}
		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Utility.openFragment(getActivity(), new LocationFragment());
			}
		});

		// The adapter below receives this same list instance, so later add and remove calls appear
		// after notifyDataSetChanged.
		serviceFriends = new ArrayList<UserModel>();
		friends_prayed_list = (ListView) view
				.findViewById(R.id.friends_prayed_list);
		mAdapter = new FragmentInvitesToPrayerBuddyAdapter(
				getActivity(), serviceFriends, getActivity()
				.getResources(), done_button);
		friends_prayed_list.setAdapter(mAdapter);

		// Starts the server fetch, which in turn starts the Facebook fetch; the list fills only
		// after both callbacks have run.
		initEvents();

		return view;
	}

	private void openNextTab() {
		// Expects the hosting activity to contain a FragmentTabHost with the platform tabhost id.
		FragmentTabHost tabHost = ((FragmentTabHost) getActivity().findViewById(
				android.R.id.tabhost));
		// Index 1 selects the second tab.
		tabHost.setCurrentTab(1);
	}

	/**
	 * Called from GetUserFriendsFromService.onPostExecute, so server entries are already in
	 * serviceFriends when Facebook friends are merged and the combined list is filtered.
	 */
	private void getFriendsFB() {

		pDialog = (CircularProgressBar) getActivity().getActionBar()
				.getCustomView().findViewById(R.id.progress_bar);
		pDialog.setVisibility(View.VISIBLE);
		pDialog.setIndeterminate(true);

		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		// Request the friends of the logged-in Facebook user
		GraphRequest request = GraphRequest.newGraphPathRequest(accessToken,
				sessionManager.getKey("fb_id") + "/friends", null);

		// Set the fields to the request that you want the information for.
		Bundle parameters = request.getParameters();
		// Limits the response to the three fields read below; if first_name or last_name is
		// missing, getString throws.
		parameters.putString("fields", "id,first_name,last_name");
		request.setParameters(parameters);

		request.setCallback(new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				/* handle the result */
				try {
					Log.i("tag", "Friends ->" + response.toString());

					JSONObject jsonObject = response.getJSONObject();
					// Any parse failure jumps to the catch and keeps the friends added so far; the
					// filtering and UI update below still run.
					JSONArray users = jsonObject.getJSONArray("data");
					Log.i("tag", "Response " + jsonObject.toString());
					for (int i = 0; i < users.length(); i++) {
						UserModel userModel = new UserModel();
						userModel.setFb_id(users.getJSONObject(i).getString(
								"id"));
						userModel.setFirst_name(users.getJSONObject(i)
								.getString("first_name"));
						userModel.setLast_name(users.getJSONObject(i)
								.getString("last_name"));
						// Skipped when an entry with the same Facebook id is already listed, so
						// the server copy with its status is the one kept.
						addToFriendsList(userModel);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i("tag", "Before Remove");
				printServiceArray();

				// Remove user entry that already has pending / Accepted request
				// from service
				Iterator<UserModel> itr = serviceFriends.iterator();
				// Removal goes through the iterator because removing from the list during a
				// for-each loop would throw ConcurrentModificationException.
				while (itr.hasNext()) {
					UserModel user = itr.next();
					if (user.getRequest_status() == ControllerConstants.ACCEPTED) {
						itr.remove();
					}
				}

				Log.i("tag", "Before Remove Friends Request Pending");
				printServiceArray();

				// Remove user entry that already has pending / Accepted request
				// from view
				Iterator<UserModel> itr2 = serviceFriends.iterator();
				while (itr2.hasNext()) {
					UserModel user = itr2.next();
					if (user.getRequestSent() == 2
							|| user.getRequestSent() == 1) {
						// remove (invite Pending) // and // (Request Pending)
						itr2.remove();
					}
				}

				Log.i("tag", "After Remove");

				// Both calls redraw the ListView from the changed list, which the adapter shares.
				mAdapter.notifyDataSetChanged();
				friends_prayed_list.invalidateViews();
				Log.i("tag", "Final List " + serviceFriends.toArray().toString());
				printServiceArray();
				// An empty list after filtering shows the no-friends message in place of rows.
				if (serviceFriends.size() > 0) {
					message_text.setText("");
				} else {
					message_text.setText(getString(R.string.no_friends_found));
				}

				pDialog.setIndeterminate(false);
				pDialog.setVisibility(View.GONE);

			}

		});

		request.executeAsync();
	}

	/**
	 * Linear scan by Facebook id that stops at the first match, so merging n Facebook friends into
	 * m entries costs up to n·m comparisons; equals is called on the listed entry's id.
	 */
	private void addToFriendsList(UserModel userModel) {

		boolean found = false;
		for (int i = 0; i < serviceFriends.size(); i++) {
			if (serviceFriends.get(i).getFb_id().equals(userModel.getFb_id())) {
				found = true;
				break;
			}
		}

		if (!found)
			serviceFriends.add(userModel);
	}

	private void printServiceArray() {
		for (int i = 0; i < serviceFriends.size(); i++) {
			Log.i("tag", "i " + i + " Friend "
					+ serviceFriends.get(i).getFirst_name());
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void initEvents() {
		GetUserFriendsFromService mGetUserFriendsFromService = new GetUserFriendsFromService();
		mGetUserFriendsFromService.execute();

	}

	/**
	 * Loads the user's friends from the server; the response is parsed in onPostExecute on the UI
	 * thread, where serviceFriends is also read by the adapter.
	 */
	public class GetUserFriendsFromService extends
			AsyncTask<Void, Void, Boolean> {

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
		protected Boolean doInBackground(Void... params) {
			Log.i("tag", "-- Requesting Service");
			try {
				JSONObject jsonParam = new JSONObject();

				jsonParam.put("user_id", sessionManager.getKey("user_id"));

				json = jParser.makeHttpRequest(
						ControllerConstants.URL_GET_USER_FRIENDS,
						JSONParser.REQUEST_TYPE.POST, jsonParam, "");

				Log.i("tag", "Params " + jsonParam.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Returns true whatever happens; onPostExecute decides from json, which stays null
			// when the request throws.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			pDialog.setIndeterminate(false);
			pDialog.setVisibility(View.GONE);

			String success = "";
			if (json != null && json.has("status")) {
				Log.i("tag", "Response : " + json.toString());
				try {
					success = json.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Any status other than success adds nothing but still goes on to the Facebook
				// fetch.
				if (success.equals("success")) {
					try {
						JSONArray dataArray = json.getJSONArray("data");
						UserModel user;
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject userObject = dataArray.getJSONObject(i);
							user = new UserModel();
							// The response's user_id goes into friend_id and user_friend_id into
							// user_id; a non-numeric user_id makes parseInt throw, which ends the
							// loop with earlier entries kept.
							user.setFriend_id(Integer.parseInt(userObject
									.getString("user_id")));

							user.setRequestSent(userObject.getInt("request_sent"));
							user.setUser_id(userObject.getInt("user_friend_id"));

							user.setFb_id(userObject.getString("friend_fb_id"));
							user.setRequest_status(userObject.getInt("status"));
							user.setFirst_name(userObject
									.getString("friend_first_name"));
							user.setLast_name(userObject
									.getString("friend_last_name"));
							// Don't add myself into list

							if(!user.getFb_id().equals(sessionManager.getKey("fb_id")))
								serviceFriends.add(user);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

			try {
				printServiceArray();
				// Started only after the server result is applied, so addToFriendsList can match
				// duplicates against server entries.
				getFriendsFB();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts the Facebook ids of marked friends; its own pDialog hides the fragment's field and is
	 * looked up in the activity layout, not the action bar.
	 */
	public class setUserFriendsRequest extends AsyncTask<String, String, String> {

		private CircularProgressBar pDialog;
		JSONParser jParser = new JSONParser(getActivity());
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

			try {

				JSONObject param = new JSONObject();

				param.put("user_id", sessionManager.getKey("user_id"));

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < serviceFriends.size(); i++) {

					if (serviceFriends.get(i).isSendConnectRequest()) {
						jsonArray.put(serviceFriends.get(i).getFb_id());
					}
				}
				// Sent as an array of Facebook ids; for example, two marked friends give a
				// two-element array under user_friend_id.
				param.put("user_friend_id", jsonArray);

				// With no marked friends no request is made and json stays null.
				if (jsonArray.length() > 0)
					json = jParser.makeHttpRequest(
							ControllerConstants.URL_SET_CONNECT_TO_FRIEND,
							JSONParser.REQUEST_TYPE.POST, param, "");
				Log.i("tag", "param " + param.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			pDialog.setIndeterminate(false);
			pDialog.setVisibility(View.GONE);
			try {
				if (json != null && json.has("status")) {
					json.getString("status");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
