/*
 * Shows the locally stored notifications in a list, lets the user delete the items flagged for
 * deletion, and keeps the launcher badge in step with the unread count. onCreateView inflates the
 * layout, wires the two buttons, creates the DatabaseHelper and loads the list.
 * getNotificationsDataFromLocalDB is the one reload path, used at start and after each delete. The
 * cancel button flags every item, and the done button removes flagged items through the database
 * and then reloads. A static reference to the live fragment is held from onCreateView until
 * onDestroyView so other code can reach it through getInstance.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.adaptor.NotificationAdapter;
import com.dravirel.prayerbuddy.model.NotificationModel;
import com.dravirel.prayerbuddy.util.DatabaseHelper;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.ArrayList;

import me.leolin.shortcutbadger.ShortcutBadger;

public class NotificationsFragment extends Fragment {

	View view;
	private ListView listView;
	private NotificationAdapter mAdapter;
	TextView heading;
	private DatabaseHelper db;
	private FrameLayout done_button, cancel_button;
	private ArrayList<NotificationModel> notificationsList;
	
	TextView  notificationMessage;

	/**
	 * Set in onCreateView and cleared in onDestroyView, so getInstance returns null whenever no
	 * view of this fragment exists.
	 */
	private static NotificationsFragment instance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_notifications, container,
				false);
		instance = this;

		Utility.SetScreenForGoogleAnalytics(getActivity(), "Notifications Screen");
			
		done_button = (FrameLayout) view.findViewById(R.id.done_button);
		
		cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);

		heading = (TextView) view.findViewById(R.id.heading);

		done_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Null until the first load returns a list, so a click before that does nothing.
				// Each flagged item is removed from the database one at a time. The in-memory list
				// is not trimmed here but is replaced by the reload below.
				if(notificationsList!=null){
					for(int i =0 ;i<notificationsList.size();i++)
					{
						if(notificationsList.get(i).isToDelete()){
							db.removeNotification(notificationsList.get(i));
						}
						
					}
					
					try {
						getNotificationsDataFromLocalDB();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
		});
		
		cancel_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(notificationsList!=null){
					for(int i =0 ;i<notificationsList.size();i++)
					{
						// Flags every item and then redraws the visible rows without reading the
						// database again. Nothing is removed until done is pressed.
						notificationsList.get(i).setToDelete(true);
					}
					if(listView!=null)listView.invalidateViews();
				}
				
			}
		});	
		
		
		// Created after the listeners are attached but before onCreateView returns, so no click
		// can reach a handler before db is set.
		db = new DatabaseHelper(getActivity());
		notificationMessage=(TextView)view.findViewById(R.id.notification_message);
		listView = (ListView) view.findViewById(R.id.notifications_list);

			try {
				getNotificationsDataFromLocalDB();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        
		return view;
	}

	public void getNotificationsDataFromLocalDB() throws NoSuchFieldException {
		notificationsList = db.getNotifications();
		
		// Marks notifications as read right after reading them, so the unread count taken for the
		// badge further down is computed after this call.
		db.updateNotificationRead();
		if (notificationsList != null) {
			Resources res;

			try {

				res = getResources();
				

				mAdapter = new NotificationAdapter(getActivity(),
						notificationsList, res);
				listView.setAdapter(mAdapter);
				
				listView.invalidate();

				// Both branches write the same heading, for example "3 " followed by the
				// notifications string. Only the empty case hides the two buttons, and only the
				// non-empty case clears the message text.
				if (notificationsList.size() <= 0) {

					heading.setText(notificationsList.size() + " "
							+ getString(R.string.notifications));
					done_button.setVisibility(View.INVISIBLE);
					cancel_button.setVisibility(View.INVISIBLE);
				} else {
					heading.setText(notificationsList.size() + " "
							+ getString(R.string.notifications));
					done_button.setVisibility(View.VISIBLE);
					cancel_button.setVisibility(View.VISIBLE);
					notificationMessage.setText("");

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
// SET BADGE TO THE ICON AT LEFT IF THERE IS ANY UNREAD NOTIFICATION
		try {
			DatabaseHelper db = new DatabaseHelper(getActivity());
			int notificationsCount = db.getUnReadNotificationsCount();

			// Either branch applies the count, with any value not above zero sent as 0. The
			// activity is then asked to refresh its own indicator.
			if (notificationsCount > 0)
				ShortcutBadger.applyCount(getActivity().getApplicationContext(),
						notificationsCount);
			else
				ShortcutBadger.applyCount(getActivity().getApplicationContext(), 0);
			
			if(getActivity() instanceof HomeActivity){
				((HomeActivity)getActivity()).showNotificationIfAny();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}

	public static NotificationsFragment getInstance()
	{
		return instance;
	}


}
