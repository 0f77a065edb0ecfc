/*
 * Adapts two parallel lists, Arabic names and translated names, to a list view. getCount uses only
 * suraNames while getView reads both lists at the same position, so they must be the same length
 * and in the same order. Row position p stands for surah p + 1.
 */
package com.dravirel.prayerbuddy.quran;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.util.ArrayList;

/**
 * One SuraAdapterView a surah; the bookmarked surah is highlighted. getItem gives the surah name.
 */
public class CustomSuraListAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<String> suraNames;
	private final ArrayList<String> translatedNames;
	private final SessionManager sessionManager;

	public CustomSuraListAdapter(Context context, ArrayList<String> suraNames, ArrayList<String> translatedNames) {
		this.context = context;
		this.suraNames = suraNames;
		this.translatedNames = translatedNames;
		// Kept for the whole adapter's life and read in every getView call.
		sessionManager = new SessionManager(context);
	}

	@Override
	public int getCount() {
		return suraNames.size();
	}

	@Override
	public Object getItem(int position) {
		return suraNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is built on every call and convertView is never reused. Position 0 is passed
		// as surah 1.
		SuraAdapterView row = new SuraAdapterView(context, suraNames.get(position), translatedNames.get(position), position + 1);
		// surah_id starts at 1
		if (sessionManager.getKeyInt("surah_id") == position + 1)
			row.setBackgroundResource(R.color.list_pressed);
		return row;
	}
}
