/*
 * Binds a list of NotificationModel items to item_notification rows and reuses recycled views.
 * Each row's checkbox state is written back to its model, so the list itself records which
 * notifications are marked.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.NotificationModel;

import java.util.ArrayList;

/**
 * One row a notification: its message (bold while unread), its date and the delete mark, which
 * Cancel sets on every row and the user can change.
 */
public class NotificationAdapter extends BaseAdapter {

	/**
	 * Kept as the caller's list, so rows reflect changes to it once the adapter is told to
	 * refresh.
	 */
	private final ArrayList<NotificationModel> data;
	private final LayoutInflater inflater;
	public Resources res;

	public NotificationAdapter(Activity a, ArrayList<NotificationModel> list, Resources resLocal) {
		data = list;
		res = resLocal;
		inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the model, so getItem gives no access to the
		// notification.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.item_notification, parent, false);
		// Final so that the checkbox listener below writes to this row's model.
		final NotificationModel notification = data.get(position);
		TextView message = (TextView) vi.findViewById(R.id.notification_message);
		message.setText(notification.getNotification_message());
		// status 1 is unread
		message.setTypeface(null, notification.getStatus_id() == 1 ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) vi.findViewById(R.id.notification_date)).setText(notification.getNotification_date());
		CheckBox deleteMark = (CheckBox) vi.findViewById(R.id.delete_mark);
		// The listener is cleared before setChecked because on a recycled row the old listener
		// would otherwise copy this row's state onto the previous row's notification.
		deleteMark.setOnCheckedChangeListener(null);
		deleteMark.setChecked(notification.isToDelete());
		deleteMark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				notification.setToDelete(isChecked);
			}
		});
		return vi;
	}
}
