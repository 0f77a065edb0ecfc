/*
 * Binds UserModel rows that show a full name and a capsule button toggling the user's
 * sendUnFriendRequest flag. The button background reflects the flag, and each click flips the
 * flag, redraws the list and shows the done button the caller passed in.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.util.Utility;

import java.util.ArrayList;

public class FragmentFriendsListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList data;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	UserModel userData = null;
	int i = 0;

	private FrameLayout donebutton;

	public FragmentFriendsListAdapter(Activity a, ArrayList d,
			Resources resLocal, FrameLayout done_button) {

		activity = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		donebutton = done_button;
	}

	public int getCount() {

		if (data.size() <= 0)
			return 0;
		return data.size();
	}

	/**
	 * Returns the position, not the UserModel; callers read data directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.item_friendslist, parent, false);
			holder = new ViewHolder();

			holder.action_button = (Button) vi.findViewById(R.id.action);
			holder.name = (TextView) vi.findViewById(R.id.name);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (data.size() > 0) {

			userData = null;
			userData = (UserModel) data.get(position);
			holder.name.setText(userData.getFirst_name() + " "
					+ userData.getLast_name());

			// A user marked for unfriending gets the selected capsule background, and every other
			// user gets the plain one.
			if (userData.isSendUnFriendRequest()) {
				holder.action_button.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape_sel));
			} else {
				holder.action_button.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape));
			}

			// The 15 dp side padding is set again after each background change, because setting a
			// background drawable can replace the view's padding.
			holder.action_button.setPadding(
					Utility.convertDpToPixel(15, activity), 0,
					Utility.convertDpToPixel(15, activity), 0);

			// The user is fetched again by position when clicked, so the toggle acts on whatever
			// object is at that index at that moment.
			holder.action_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserModel user = (UserModel) data.get(position);

					if (user.isSendUnFriendRequest()) {
						user.setSendUnFriendRequest(false);
					} else {
						user.setSendUnFriendRequest(true);
					}

					notifyDataSetChanged();
					// The done button appears after any toggle, even one that returns the flag to
					// its earlier value.
					donebutton.setVisibility(View.VISIBLE);
				}
			});
		}

		return vi;
	}

	public static class ViewHolder {
		public TextView name;
		public Button action_button;

	}
}
