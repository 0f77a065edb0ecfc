/*
 * Binds UserModel rows that show a full name and a button marking the user for a connect request
 * via sendConnectRequest. Users whose request_status is PENDING show the request-sent text and
 * cannot be toggled. Each click shows the done button the caller passed in, and a toggle also
 * redraws the list so the button's background and text follow the flag.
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
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;

import java.util.ArrayList;

public class FragmentInvitesToPrayerBuddyAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList data;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	UserModel userData = null;
	int i = 0;

	private FrameLayout doneButton;


	/*********** Constructor *****************/
	public FragmentInvitesToPrayerBuddyAdapter(Activity a, ArrayList d,
			Resources resLocal,
			 FrameLayout done_button) {

		activity = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		doneButton = done_button;
	}

	public int getCount() {

		if (data.size() <= 0)
			return 0;
		return data.size();
	}

	/**
	 * Returns the position, not the UserModel.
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

			vi = inflater.inflate(R.layout.item_invite_to_pb, parent, false);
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
			holder.name.setText(userData.getFirst_name() + " " + userData.getLast_name());

			// PENDING is tested first, so a pending user shows request-sent whatever the
			// sendConnectRequest flag holds; otherwise the flag only chooses the background and
			// the text stays connect.
			if (userData.getRequest_status() == ControllerConstants.PENDING) {
				holder.action_button.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape_sel));
				holder.action_button.setText(activity.getString(R.string.request_sent_button));
					
			}else if (userData.isSendConnectRequest()) {
				holder.action_button.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape_sel));
				holder.action_button.setText(activity.getString(R.string.connect));
			} else {
				holder.action_button.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape));
				holder.action_button.setText(activity.getString(R.string.connect));
			}

			holder.action_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The user is fetched again by position when clicked, so the action applies to
					// the object currently at that index.
					UserModel user = (UserModel) data.get(position);
					// Pending users are not toggled and no redraw happens, but the done button is
					// still shown below.
					if(user.getRequest_status()!=ControllerConstants.PENDING){
					if (user.isSendConnectRequest()) {
						user.setSendConnectRequest(false);
					} else {
						user.setSendConnectRequest(true);
					}

					notifyDataSetChanged();
					}
					doneButton.setVisibility(View.VISIBLE);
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
