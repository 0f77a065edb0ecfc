/*
 * Runs a navigation drawer: it supplies the menu rows and also wires the activity's drawer list.
 * The constructor finds the drawer list and drawer layout in the activity, so the activity's
 * content view must already hold them. It then adds a non-selectable header with the session
 * user's name and a footer, and installs a click listener; it does not set itself as the list's
 * adapter. Rows pair icons and titles by index. A click closes the drawer and passes the clicked
 * position and the session's stored city to Utility.menuAction.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.service.textservice.SpellCheckerService;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;
import com.mikhaellopez.circularimageview.CircularImageView;

public class SlideMenuListItem extends BaseAdapter {
	private Activity activity;
	private SessionManager sessionManager;

	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * images and titles are parallel arrays. getCount uses images.length, so titles needs at least
	 * as many entries. Both currently have 9.
	 */
	public int[] images = new int[] { R.drawable.dashboard_icon,
			R.drawable.alert_settings_btn, R.drawable.group_settings_btn,
			R.drawable.location_settings_btn, R.drawable.target_settings_btn,
			R.drawable.mosque_nearby_btn, R.drawable.tour_btn,
			R.drawable.signout_btn, R.drawable.language_btn };
	public String[] titles = new String[] { "Dashboard", "Alert Settings",
			"Group Settings", "Location Settings", "Target Settings",
			"Mosque Nearby", "Tour", "Sign out", "Language" };
	public String userName;
	public String userProfile;
	CircularImageView profileDp;
	TextView username;
	private ListView mDrawerList;
	
	private static final Uri M_FACEBOOK_URL = Uri
			.parse("http://m.facebook.com");
	private DrawerLayout mDrawerLayout;

	/**
	 * addHeaderAndFooter must run after mDrawerList is found, because it inflates into that list
	 * and adds to it.
	 */
	public SlideMenuListItem(Activity a) {
		activity = a;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessionManager = new SessionManager(activity);
		mDrawerList = (ListView) activity.findViewById(R.id.drawer);
		mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		addHeaderAndFooter();
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	/**
	 * Inflating with the list as parent but attachToRoot false takes layout params from the list
	 * and leaves the attaching to addHeaderView and addFooterView; their false flag makes the
	 * header and footer unselectable.
	 */
	private void addHeaderAndFooter() {
		LayoutInflater inflater = activity.getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(R.layout.menu_header,
				mDrawerList, false);
		mDrawerList.addHeaderView(header, null, false);

		ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.menu_footer,
				mDrawerList, false);
		mDrawerList.addFooterView(footer, null, false);

		profileDp = (CircularImageView) header.findViewById(R.id.userDP);
		username = (TextView) header.findViewById(R.id.username);
		// The header shows the session's first_name and last_name joined by a space.
		username.setText(sessionManager.getKey("first_name") + " " + sessionManager.getKey("last_name"));
	}

	private void makeMeRequest(SpellCheckerService.Session session) {
	

	}

	@Override
	public int getCount() {
		// The count is the icon array's length, and titles is read with the same position.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_slide_menu, parent, false);
		}
		ImageView icon = (ImageView) vi.findViewById(R.id.icon);
		icon.setImageResource(images[position]);
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(titles[position]);

		return vi;
	}

	/**
	 * Acts as a toggle: it opens the drawer when it is closed and closes it when it is open.
	 */
	public void openDrawer() {
		if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
			mDrawerLayout.openDrawer(mDrawerList);
		} else {
			mDrawerLayout.closeDrawer(mDrawerList);
		}
	}

	/**
	 * An inner class, so it can reach the enclosing adapter's drawer layout, list, activity and
	 * session.
	 */
	private class DrawerItemClickListener implements
			ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mDrawerLayout.closeDrawer(mDrawerList);
			// With a header above the rows, ListView counts the header in positions, so the first
			// menu row arrives as 1; the header, added as not selectable, fires no clicks.
			Utility.menuAction(position, activity, sessionManager
					.GetCityFromLocal());
		}
	}

}
