/*
 * Shows a list of strings, one per row, in a single text view. The constructor keeps the list
 * passed in, not a copy, so changes the caller makes to it show once the adapter is told its data
 * changed.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.NotificationModel;

import java.util.ArrayList;

public class LocationSearchAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so all instances share one inflater, and each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	private ArrayList data;
	NotificationModel notificationData = null;
	int i = 0;
	ArrayList<String> logList;

	public LocationSearchAdapter(Activity a, Resources resLocal,
			ArrayList<String> resultList) {
		activity = a;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logList = resultList;
	}

	@Override
	public int getCount() {
		// The row count follows the list, and an empty list gives no rows.
		return (logList.size() <= 0) ? 0 : logList.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the string stored there.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only a null convertView is inflated; a recycled view already has the same layout and its
		// name view.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_search_result, parent, false);
		}
		TextView name = (TextView)vi.findViewById(R.id.name);
		// Setting all values in listview, recycled rows too
		name.setText(logList.get(position));
		return vi;
	}

}
