/*
 * Hosts every screen of the app in one activity. onCreate builds the custom action bar and the
 * shared mobile service client, then on a fresh launch either calls start directly or signs in
 * first. signIn asks the Graph API for the device account's profile, AuthUser posts it to the
 * server and saves the returned user in the session, and only then calls start. start fills the
 * drawer, registers for push, schedules the next prayer alarm, refreshes the unread count and
 * picks the first screen from the intent extras. onBackPressed and goBack choose between a page's
 * own back handling, the pager's page history, the fragment back stack and finishing.
 */
package com.dravirel.prayerbuddy.activity;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.adaptor.SlideMenuListItem;
import com.dravirel.prayerbuddy.fragment.AddZikrFragment;
import com.dravirel.prayerbuddy.fragment.AlertSalatFragment;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DetailedLogsFragment;
import com.dravirel.prayerbuddy.fragment.FriendsListFragment;
import com.dravirel.prayerbuddy.fragment.InviteToAppFragment;
import com.dravirel.prayerbuddy.fragment.InvitesFragment;
import com.dravirel.prayerbuddy.fragment.LocationFragment;
import com.dravirel.prayerbuddy.fragment.NotificationsFragment;
import com.dravirel.prayerbuddy.fragment.PagerParentFragment;
import com.dravirel.prayerbuddy.fragment.QiblaCompassFragment;
import com.dravirel.prayerbuddy.fragment.WelcomeFragment;
import com.dravirel.prayerbuddy.fragment.ZikrCounterFragment;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;
import com.dravirel.prayerbuddy.servercontroller.JSONParser;
import com.dravirel.prayerbuddy.servercontroller.PushHandler;
import com.dravirel.prayerbuddy.util.DatabaseHelper;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import islam.pb.adhanalarm.receiver.StartPBNotificationReceiver;
import islam.pb.adhanalarm.util.LocaleManager;

import org.json.JSONObject;

/**
 * The app's one activity: the action bar with its buttons, the drawer menu and the screen in
 * main_content. It signs the user in with the device's Facebook account when needed, then shows
 * the Welcome screen on a first run and the Dashboard after, or the screen its intent asks for.
 */
public class HomeActivity extends ActionBarActivity {

	/**
	 * Set in onCreate to the newest activity, so getInstance returns the last one created, or null
	 * before any exists.
	 */
	private static HomeActivity instance;
	/**
	 * Static and shared, and replaced each time onCreate runs.
	 */
	public static MobileServiceClient mClient;
	/**
	 * Read and cleared by FriendsPrayedFragment the first time its page is shown.
	 */
	public static boolean friendFlag;

	private SessionManager sessionManager;
	/**
	 * Created only in start, so it stays null until a sign-in completes, and also on a re-created
	 * activity; openDrawer checks for that.
	 */
	private SlideMenuListItem menu;
	private FrameLayout backButton;
	private TextView notificationCount;

	public static HomeActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		LocaleManager.getInstance(this, true);
		sessionManager = new SessionManager(this);
		setContentView(R.layout.activity_main);

		// The custom layout replaces the title and home icon, so the buttons below are looked up
		// in that layout rather than in activity_main.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.action_bar);
		View bar = actionBar.getCustomView();
		backButton = (FrameLayout) bar.findViewById(R.id.back_button);
		notificationCount = (TextView) bar.findViewById(R.id.notification_count);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button goes through the same handling as the device back key.
				onBackPressed();
			}
		});
		bar.findViewById(R.id.qibla_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.openFragment(HomeActivity.this, new QiblaCompassFragment());
			}
		});
		bar.findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDrawer();
			}
		});
		bar.findViewById(R.id.notification_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.openFragment(HomeActivity.this, new NotificationsFragment());
			}
		});

		// Built on every onCreate, before the sign-in branch, so mClient is set even when a saved
		// state skips start.
		mClient = new MobileServiceClient("http://" + ControllerConstants.IP_ADDRESS, ControllerConstants.ACCESS_KEY, this);
		// On a re-created activity the fragment manager restores the shown screen, so sign-in and
		// start run only on a fresh launch.
		if (savedInstanceState == null) {
			if (sessionManager.isLoggedIn())
				start();
			else
				signIn();
		}
	}

	/**
	 * Signs in with the Facebook account of the device: its profile is posted to authUser, and
	 * the user the server answers with is kept in the session.
	 */
	private void signIn() {
		// Without a current Facebook token only a warning is shown; start does not run, so the
		// drawer menu and the first screen stay unset.
		final AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null) {
			Utility.showCustomToast(this, getString(R.string.sign_in_facebook), Utility.TOAST_TYPE.WARNING);
			return;
		}
		// The callback runs when the Graph request completes; a response without a JSON body, as
		// on a failed request, ends with a warning.
		GraphRequest request = GraphRequest.newGraphPathRequest(token, "me", new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				if (response.getJSONObject() == null) {
					Utility.showCustomToast(HomeActivity.this, getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
					return;
				}
				new AuthUser(response.getJSONObject()).execute();
			}
		});
		Bundle parameters = new Bundle();
		// Only these four fields are requested; AuthUser treats id, first_name and last_name as
		// required and email as optional.
		parameters.putString("fields", "id,first_name,last_name,email");
		request.setParameters(parameters);
		request.executeAsync();
	}

	/**
	 * Posts the profile to the auth URL in the background and, on a success status, stores the
	 * server's user and starts the app.
	 */
	private class AuthUser extends AsyncTask<String, String, String> {
		/**
		 * The parser is built when the task is constructed on the calling thread, before
		 * doInBackground runs.
		 */
		JSONParser jParser = new JSONParser(HomeActivity.this);
		JSONObject json = null;
		private final JSONObject profile;

		AuthUser(JSONObject profile) {
			this.profile = profile;
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				JSONObject jsonParam = new JSONObject();
				jsonParam.put(ControllerConstants.TAG_FB_ID, profile.getString("id"));
				jsonParam.put(ControllerConstants.TAG_FIRST_NAME, profile.getString("first_name"));
				jsonParam.put(ControllerConstants.TAG_LAST_NAME, profile.getString("last_name"));
				// optString gives an empty string when the account shares no email, while a
				// missing id or name throws, leaving json null so onPostExecute warns.
				jsonParam.put(ControllerConstants.TAG_EMAIL, profile.optString("email"));
				json = jParser.makeHttpRequest(ControllerConstants.URL_AUTH_USER, JSONParser.REQUEST_TYPE.POST, jsonParam, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// The check covers a failed request and a non-success status alike; a reply
				// without a status key throws and is only logged, with no warning.
				if (json == null || !json.getString("status").equals("success")) {
					Utility.showCustomToast(HomeActivity.this, getString(R.string.request_failed), Utility.TOAST_TYPE.WARNING);
					return;
				}
				// The stored values come from the server's reply, not from the profile that was
				// sent.
				JSONObject user = json.getJSONObject(ControllerConstants.TAG_DATA);
				sessionManager.setKey(ControllerConstants.TAG_USER_ID, user.getString(ControllerConstants.TAG_USER_ID));
				sessionManager.setKey(ControllerConstants.TAG_FB_ID, user.getString(ControllerConstants.TAG_FB_ID));
				sessionManager.setKey(ControllerConstants.TAG_FIRST_NAME, user.getString(ControllerConstants.TAG_FIRST_NAME));
				sessionManager.setKey(ControllerConstants.TAG_LAST_NAME, user.getString(ControllerConstants.TAG_LAST_NAME));
				sessionManager.setKey(ControllerConstants.TAG_EMAIL, user.getString(ControllerConstants.TAG_EMAIL));
				// Logged-in is set only after every key is stored, so a missing key throws first
				// and leaves the user logged out, with start not run.
				sessionManager.setLoggedIn(true);
				start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * What follows a sign-in: the drawer, push registration, the next prayer alarm and the first
	 * screen.
	 */
	private void start() {
		menu = new SlideMenuListItem(this);
		((ListView) findViewById(R.id.drawer)).setAdapter(menu);
		// Push handling is registered before the user is logged in for push, and the alarm and
		// unread count are set before any screen opens.
		NotificationsManager.handleNotifications(this, ControllerConstants.PUSH_SENDER_ID, PushHandler.class);
		Utility.loginUserForPush(this);
		StartPBNotificationReceiver.setNext(this);
		showNotificationIfAny();

		// The HALL flag is checked first and wins over the notification extra; calling equals on
		// the constants handles intents that carry neither extra. A false isFirstTimeIn leads to
		// Welcome, anything else to the Dashboard.
		if ("HALL".equals(getIntent().getStringExtra("flag"))) {
			showGroupSettings();
		} else if ("1".equals(getIntent().getStringExtra("notification"))) {
			Utility.openFragment(this, new NotificationsFragment(), false);
			showHideActionBarBackButton(1);
		} else if (!sessionManager.isFirstTimeIn()) {
			Utility.openFragment(this, new WelcomeFragment(), false);
		} else {
			Utility.openFragment(this, new DashboardParentFragment());
		}
	}

	/**
	 * The group settings: invite to the app, invites received and friends, as tabs that move on
	 * to each other.
	 */
	private void showGroupSettings() {
		// setup must run before addTab, binding the tabs to tabcontent and the support fragment
		// manager.
		final FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setVisibility(View.VISIBLE);
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
		tabHost.addTab(tabHost.newTabSpec("invite").setIndicator(getString(R.string.invite_to_app)), InviteToAppFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("invites").setIndicator(getString(R.string.invites)), InvitesFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("friends").setIndicator(getString(R.string.friends)), FriendsListFragment.class, null);
		showHideActionBarBackButton(1);
		// a screen opened over the tabs shows alone; going back from it shows the tabs again
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			@Override
			public void onBackStackChanged() {
				tabHost.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * Opens the drawer if closed and closes it if open.
	 */
	public void openDrawer() {
		if (menu != null)
			menu.openDrawer();
	}

	/**
	 * 0 on a root screen hides the back button, 1 shows it.
	 */
	public void showHideActionBarBackButton(int show) {
		// Any value other than 0 shows it.
		backButton.setVisibility(show == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Shows the number of unread notifications on the notification button.
	 */
	public void showNotificationIfAny() {
		DatabaseHelper db = new DatabaseHelper(this);
		// The count is made text first because setText with an int looks up a string resource; the
		// database helper is closed after each read.
		notificationCount.setText("" + db.getUnReadNotificationsCount());
		db.close();
	}

	/**
	 * A screen with unsaved changes asks first; a tab's page goes back to the page shown before it.
	 */
	@Override
	public void onBackPressed() {
		// The screen in main_content decides the path: a Dashboard whose current tab is a pager is
		// handled wholly here and returns, so the checks below apply only to other screens.
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_content);
		if (shown instanceof DashboardParentFragment) {
			Fragment tab = shown.getChildFragmentManager().findFragmentById(R.id.realtabcontent);
			if (tab instanceof PagerParentFragment) {
				PagerParentFragment parent = (PagerParentFragment) tab;
				Fragment page = parent.currentPage();
				// Checks run in order and stop at the first match: an edit page with its static
				// flag set asks about its changes, AddZikrFragment always asks, and otherwise the
				// tab's page history is tried.
				if (page instanceof DetailedLogsFragment && DetailedLogsFragment.flag) {
					((DetailedLogsFragment) page).backButtonWasPressed(this);
				} else if (page instanceof ZikrCounterFragment && ZikrCounterFragment.flag) {
					((ZikrCounterFragment) page).backButtonWasPressed(this);
				} else if (page instanceof AddZikrFragment) {
					((AddZikrFragment) page).backButtonWasPressed(this);
				} else if (!parent.openPreviousPage()) {
					// Example: Salat pages 0 to 1 to 3 leave the history as [0, 1]; back shows 1,
					// then 0, and the third press finds it empty and comes here.
					goBack();
				}
				return;
			}
		}
		// LocationFragment's flag is true while its search box holds text.
		if (shown instanceof AlertSalatFragment && AlertSalatFragment.flag) {
			((AlertSalatFragment) shown).backButtonWasPressed(this);
		} else if (shown instanceof LocationFragment && LocationFragment.flag) {
			Utility.showExitByBackKey(this, shown);
		} else {
			goBack();
		}
	}

	/**
	 * Back to the screen before; the Dashboard with no screen under it leaves the app rather
	 * than an empty screen.
	 */
	private void goBack() {
		FragmentManager manager = getSupportFragmentManager();
		// Finishing needs all three conditions: one back-stack entry, the Dashboard on top and no
		// HALL intent. In the HALL case the pop empties the back stack, and the listener in
		// showGroupSettings shows the tabs again.
		if (manager.getBackStackEntryCount() == 1 && manager.findFragmentById(R.id.main_content) instanceof DashboardParentFragment
				&& !"HALL".equals(getIntent().getStringExtra("flag")))
			finish();
		else
			super.onBackPressed();
	}
}
