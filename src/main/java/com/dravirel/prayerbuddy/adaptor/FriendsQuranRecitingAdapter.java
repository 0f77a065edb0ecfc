/*
 * Shows one row per recitation entry, with the friend's full name and a surah title. The title
 * comes from using the entry's target surah id as a direct index into the surah_array string
 * resource, so an id must lie between zero and the array length minus one.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.NotificationModel;
import com.dravirel.prayerbuddy.model.QuranSurah;

import java.util.ArrayList;

public class FriendsQuranRecitingAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	private ArrayList<QuranSurah> data;
	NotificationModel notificationData = null;
	int i = 0;

	public FriendsQuranRecitingAdapter(Activity a,
			ArrayList<QuranSurah> resList, Resources resLocal) {
		activity = a;
		data = resList;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (data.size() <= 0) ? 0 : data.size();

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
		// No view holder is used here: both text views are looked up on every bind, for fresh and
		// recycled rows alike.
		if (convertView == null) {
			vi = inflater
					.inflate(R.layout.item_friends_quran_reciting, parent, false);
		}
	        TextView name = (TextView)vi.findViewById(R.id.name);
	        name.setText(data.get(position).getFriend().getFirstName()+" "+data.get(position).getFriend().getLastName());         
	        TextView surah = (TextView)vi.findViewById(R.id.surah);
	        // The string array is fetched again from the activity on each bind, not through the
	        // res field.
	        String[] values = activity.getResources().getStringArray(R.array.surah_array);
	        surah.setText(values[data.get(position).getToSurahId()]);

		return vi;
	}

	public static class ViewHolder {

		public RadioButton push_radio_button;

	}
}
