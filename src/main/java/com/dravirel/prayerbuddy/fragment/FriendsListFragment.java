/*
 * Shows the signed-in user's friends in a list and lets them send one batch of unfriend requests.
 * When the view is created, an empty list is bound to the adapter and a load task fills that same
 * list from the server, then redraws it. The done button counts the friends flagged for
 * unfriending and either asks for confirmation or goes back. Confirming runs a second task that
 * posts the flagged invite ids and, on success, reloads the list. The adapter and both tasks all
 * work on serviceFriends.
 */
package com.dravirel.prayerbuddy.fragment;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.circularprogressbar.classess.CircularProgressBar;
import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.FragmentFriendsListAdapter;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsListFragment extends Fragment {

	/**
	 * Set by the load task's onPreExecute from the action bar's custom view, then hidden again in
	 * its onPostExecute.
	 */
	private CircularProgressBar pDialog;
	/*
	 * Views
	 */
	private ListView friends_prayed_list;
	Resources res;
	FrameLayout done_button, cancel_button;
	SessionManager sessionManager;
	/**
	 * Written on the background thread by the unfriend task to record whether a request was sent,
	 * and read in its onPostExecute before the response is checked.
	 */
	boolean callWebservice = false;
	TextView friends_count;
	LinearLayout friends_count_layout;

	/**
	 * The single list shared by the adapter and both tasks. After onCreateView it is only cleared
	 * and refilled in place, so the adapter keeps seeing the current friends.
	 */
	ArrayList<UserModel> serviceFriends;

	/**
	 * Views Ends Here
	 */

	private FragmentFriendsListAdapter mAdapter;
	View view;

	public FriendsListFragment() {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_friends_list, container,
				false);
		
		sessionManager = new SessionManager(getActivity());
		done_button = (FrameLayout) view.findViewById(R.id.done_button);
		cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);
		friends_count_layout = (LinearLayout) view.findViewById(R.id.friends_count_layout);
		// Hidden until refreshView writes a count, so no empty count shows while the first load
		// runs.
		friends_count_layout.setVisibility(View.INVISIBLE);
		friends_count = (TextView) view.findViewById(R.id.friends_count);

		done_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Only the number of flagged friends matters, so one empty object is added per
					// flagged friend. For example, 3 friends with one flagged give length 1, which
					// opens the confirmation dialog.
					JSONArray tempArray = new JSONArray();
					for (int i = 0; i < serviceFriends.size(); i++) {
						if (serviceFriends.get(i).isSendUnFriendRequest()) {
							JSONObject jsonObject = new JSONObject();
							tempArray.put(jsonObject);
						}
					}
					if (tempArray.length() > 0) {
						showUnFriendDailog();
					} else {
						openNextTab();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}

		});

		// Must exist before the adapter is built and before initEvents starts the load, since both
		// use this list.
		serviceFriends = new ArrayList<UserModel>();

		friends_prayed_list = (ListView) view
				.findViewById(R.id.friends_prayed_list);
		mAdapter = new FragmentFriendsListAdapter(getActivity(),
				serviceFriends, getActivity().getResources(), done_button);
		friends_prayed_list.setAdapter(mAdapter);
		initEvents();
		return view;

	}

	/**
	 * Full-screen confirmation dialog. Yes dismisses it and starts the unfriend task, while no
	 * only closes it and leaves every flag as it was.
	 */
	private void showUnFriendDailog() {
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow()
				.setBackgroundDrawableResource(
						com.dravirel.prayerbuddy.R.color.dialog_background);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setContentView(R.layout.dialog_notification_exit);

		TextView title = (TextView) dialog.findViewById(R.id.title);
		title.setText(getString(R.string.alert));

		TextView removeText = (TextView) dialog.findViewById(R.id.dialog_text);
		removeText.setText(getString(R.string.unfriend_message));

		Button dialogYesButton = (Button) dialog.findViewById(R.id.yes_button);
		dialogYesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				new setUserFriendsRequest().execute();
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
	 * Runs after each load. With 4 friends the text is "4 " followed by the friends_in_group
	 * string. The count row is then shown and the rows are redrawn from serviceFriends.
	 */
	public void refreshView() {
		try {

			if (serviceFriends != null && serviceFriends.size() > 0) {
				friends_count.setText(serviceFriends.size()+ " " + getString(R.string.friends_in_group));
			} else {
				friends_count.setText(getString(R.string.no_friends_in_group));
			}
			friends_count_layout.setVisibility(View.VISIBLE);
			friends_prayed_list.invalidateViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void openNextTab() {
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Runs at view creation and again after each successful unfriend, so every success ends with a
	 * reloaded list and a hidden done button.
	 */
	private void initEvents() {
		new GetUserFriendsFromService()
				.execute();

		done_button.setVisibility(View.INVISIBLE);
	}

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
		protected Boolean doInBackground(Void... arg0) {
			Log.i("tag", "-- Requesting Service");
			try {
				JSONObject params = new JSONObject();
				params.put("user_id",
						sessionManager.getKey("user_id"));
				// Asks for friends with status 2. onPostExecute also keeps only entries whose own
				// status is 2.
				params.put("status", 2);
				json = jParser.makeHttpRequest(
						ControllerConstants.URL_GET_USER_FRIENDS,
						JSONParser.REQUEST_TYPE.POST, params, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always true. A failed request leaves json null, and onPostExecute then skips
			// parsing.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			pDialog.setIndeterminate(false);
			pDialog.setVisibility(View.GONE);
			String success = "";
			// A null or status-less response still reaches refreshView, so the count row appears
			// with whatever the list already held.
			if (json != null && json.has("status")) {
				Log.i("tag", "Response : " + json.toString());
				try {
					success = json.getString("status");
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (success.equals("success")) {
					/*
					 * Clearing List
					 */
					serviceFriends.clear();

					// The list is cleared only on a success status. A field missing from an entry
					// throws and stops parsing, leaving just the friends read before it.
					try {
						JSONArray dataArray = json
								.getJSONArray("data");
						for (int i = 0; i < dataArray.length(); i++) {
							JSONObject userObject = dataArray.getJSONObject(i);
							if (userObject.getInt("status") == 2) {
								UserModel user = new UserModel();
								user.setUser_id(userObject
										.getInt("user_friend_id"));
								user.setFirst_name(userObject
										.getString("friend_first_name"));
								user.setLast_name(userObject
										.getString("friend_last_name"));
								user.setInvite_id(userObject
										.getInt("Invite_id"));

								serviceFriends.add(user);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			refreshView();
			Log.i("tag", "Final List " + serviceFriends.toString());
		}
	}

	public class setUserFriendsRequest extends AsyncTask<String, String, String> {

		JSONParser jParser = new JSONParser(getActivity());
		JSONObject json = null;
		private CircularProgressBar pDialog;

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
				param.put("user_id",
						sessionManager.getKey("user_id"));

				JSONArray jsonArray = new JSONArray();

				// Gathers the invite id, not the user id, of each flagged friend for the unfriend
				// call.
				for (int i = 0; i < serviceFriends.size(); i++) {
					if (serviceFriends.get(i).isSendUnFriendRequest()) {
						jsonArray.put(serviceFriends.get(i).getInvite_id());
					}
				}

				param.put("invite_id", jsonArray);
				// With no flagged friend, no request is made and callWebservice stays false, so
				// onPostExecute changes nothing.
				if (jsonArray.length() > 0) {
					json = jParser.makeHttpRequest(
							ControllerConstants.URL_UNFRIEND,
							JSONParser.REQUEST_TYPE.POST, param, "");
					callWebservice = true;
				} else {
					callWebservice = false;
				}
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
				if (callWebservice) {
					boolean success = false;
					if (json != null && json.has("status")
							&& json.getString("status").equals(
									"success")) {
						success = true;
					}

					// On success the list is reloaded from the server rather than edited locally.
					// On failure the screen and the flags stay unchanged.
					if (success) {
						initEvents();
						
					} 

				}

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}
}
