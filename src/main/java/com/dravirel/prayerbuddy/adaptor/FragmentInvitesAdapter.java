/*
 * Binds UserModel rows that show a full name and an accept/delete radio group, and stores the
 * user's choice in the model's request_status. A recycled row is first reset to the stored status
 * with its listener detached, and then the listener is attached for the current position. Each
 * choice also shows the done button the caller passed in.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.servercontroller.ControllerConstants;

import java.util.ArrayList;

public class FragmentInvitesAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList data;
	/**
	 * Static, so it is shared by all instances and replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	UserModel userData = null;
	int i = 0;

	private FrameLayout done_button;

	public FragmentInvitesAdapter(Activity a, ArrayList d, Resources resLocal,
			FrameLayout done_button) {

		activity = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.done_button = done_button;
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

			vi = inflater.inflate(R.layout.item_fragment_invites, parent, false);
			holder = new ViewHolder();

			holder.request_radio_group = (RadioGroup) vi.findViewById(R.id.request_radio_group);
			holder.name = (TextView) vi.findViewById(R.id.name);
			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (data.size() > 0) {

			userData = null;
			userData = (UserModel) data.get(position);
			holder.name.setText(userData.getFirst_name() + " " + userData.getLast_name());

			// A recycled row's group shows the choice stored for the user now at this position.
			holder.request_radio_group.setOnCheckedChangeListener(null);
			holder.request_radio_group.clearCheck();
			// Only ACCEPTED or REJECTED check a button; any other status leaves the group cleared.
			if (userData.getRequest_status() == ControllerConstants.ACCEPTED || userData.getRequest_status() == ControllerConstants.REJECTED)
				holder.request_radio_group.check(userData.getRequest_status() == ControllerConstants.ACCEPTED ? R.id.add_radio_btn : R.id.delete_radio_btn);

			// Attached only after the stored state has been restored, so clearCheck and check
			// above do not write back into the model.
			holder.request_radio_group
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							UserModel user = (UserModel) data.get(position);
							// A checked id other than the two buttons leaves request_status
							// unchanged, but the done button is still shown.
							if(checkedId == R.id.add_radio_btn){
								user.setRequest_status(ControllerConstants.ACCEPTED);
							}else if(checkedId == R.id.delete_radio_btn){
								user.setRequest_status(ControllerConstants.REJECTED);
							}
							
							done_button.setVisibility(View.VISIBLE);
						}
					});
		}

		return vi;
	}

	public static class ViewHolder {
		public TextView name;
		public RadioGroup request_radio_group;
	}
}
