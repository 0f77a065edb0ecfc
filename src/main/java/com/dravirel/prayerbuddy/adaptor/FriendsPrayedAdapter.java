/*
 * Feeds a list of friends' prayer log entries into rows that each show the friend's full name, a
 * remind-or-congratulate button and a share icon. The constructor keeps the caller's list, the
 * prayer name used in the share text and an outside save view. Rows read and change entries of
 * that same list, so the caller's list holds each change. A tap on a row's button rewrites a flag
 * on the entry, redraws the list and shows the save view. A tap on the share icon builds a
 * plain-text send intent from the session user's name and the prayer name and opens a chooser.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.UserPrayerLog;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.ArrayList;

public class FriendsPrayedAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static, so all instances share one inflater, and each constructor call replaces it with one
	 * from the newest activity.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	private ArrayList data;
	ArrayList<UserPrayerLog> logList;
	int i = 0;
	SessionManager sessionManager;
	private TextView savebutton;
	String prayerName;

	public FriendsPrayedAdapter(Activity a, Resources resLocal,
			ArrayList<UserPrayerLog> resList, String coreName,
			TextView savebutton) {
		activity = a;
		res = resLocal;
		logList = resList;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sessionManager = new SessionManager(activity);
		this.prayerName = coreName;
		this.savebutton = savebutton;
	}

	@Override
	public int getCount() {
		return (logList.size() <= 0) ? 0 : logList.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the log entry; code that needs the entry must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; a recycled row gets the
		// holder stored in its tag, so the lookups run once per row view.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_friends_prayed, parent, false);
			holder = new ViewHolder();
			holder.name = (TextView) vi.findViewById(R.id.name);
			holder.btn = (Button) vi.findViewById(R.id.btn);
			holder.item_share_button = (ImageView) vi
					.findViewById(R.id.item_share_button);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}
		// Every field is bound again on each call, because a recycled row still carries the
		// previous entry's text, background and listeners.
		if (logList.size() > 0) {
			holder.name.setText(logList.get(position).getFirstName() + " "
					+ logList.get(position).getLastName());
			/**
			 * Set value of the push according to push notification type
			 * requested by the user.
			 */

			if (!logList.get(position).isCongratulate()) {
				holder.btn.setText(activity.getString(R.string.remind));
			} else {
				holder.btn.setText(activity.getString(R.string.congratulate));
			}

			// The selected capsule background marks an entry whose send-request flag is set.
			if (logList.get(position).isToSendRequest()) {
				holder.btn.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape_sel));
			} else {
				holder.btn.setBackgroundDrawable(res
						.getDrawable(R.drawable.capsule_shape));
			}
			// The listener captures this call's position, and it is replaced on every bind, so a
			// recycled row acts on the entry it now shows.
			holder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View vi) {
					if (logList.get(position).isToSendRequest()) {
						// The push flag is set to the opposite of the entry's send-request flag.
						logList.get(position).setToSendPush(false);
					} else {
						logList.get(position).setToSendPush(true);
					}

					// notifyDataSetChanged runs getView again for the visible rows, so the button
					// background is redrawn from the entry, and the save view from the constructor
					// becomes visible after any tap.
					notifyDataSetChanged();
					vi.invalidate();
					savebutton.setVisibility(View.VISIBLE);
				}

			});

			holder.item_share_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share wording follows the same isCongratulate test as the button label,
					// with the constructor's prayer name after it.
					String actionText="";
					if (!logList.get(position).isCongratulate()) {
						actionText = "reminded you on performing "+prayerName;
					} else {
						actionText = "congratulated you on performing "+prayerName;
					}
					Intent sharingIntent = new Intent(
							Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// Html.fromHtml turns the paragraph markup into styled text, and joining it to
					// the empty string flattens it to a plain String, so the extra carries no
					// tags; the sender's name comes from the session keys first_name and
					// last_name.
					sharingIntent
							.putExtra(
									android.content.Intent.EXTRA_TEXT,
									""
											+ Html.fromHtml("<p> Complete Muslim Android App: http://mobile.share.example/complete-muslim/assets/images/share-image.png</p><p>"
													+ sessionManager
															.getKey("first_name")
													+ " "
													+ sessionManager
															.getKey("last_name")
													+ " has " 
													+ actionText + ".</p>"));
					sharingIntent.putExtra(
							android.content.Intent.EXTRA_SUBJECT,
							"Prayer Buddy");
					// The chooser lets the user pick the target app on every share.
					activity.startActivity(Intent.createChooser(sharingIntent,
							"Share"));
				}
			});
		}
		return vi;

	}

	/**
	 * Holds the three child views found once per inflated row.
	 */
	public static class ViewHolder {
		TextView name = null;
		Button btn = null;
		ImageView item_share_button;
	}

}
