/*
 * Lists languages as check boxes, and a tap leaves only the tapped language selected. Each row's
 * label is the language's name written in that same language, in upper case, taken from a Locale
 * built from the model's language code. A tap on either the row layout or its check box clears the
 * selected flag on every entry and sets it on the tapped one. It then redraws the list and shows
 * the save view found inside the view given to the constructor. The selection is kept in the
 * shared models, not in the check boxes, so getView applies it again on every bind.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.LanguageModel;
import com.dravirel.prayerbuddy.util.DatabaseHelper;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	public Resources res;
	private ArrayList<LanguageModel> data;
	LanguageModel languageData = null;
	int i = 0;
	DatabaseHelper databaseHelper;
	TextView savebutton;
	/**
	 * views must contain a child with id savebutton; it is found once here and kept for the click
	 * handlers. The raw list is read as LanguageModel items, so an element of another type throws
	 * ClassCastException in getView.
	 */
	public LanguageAdapter(Activity a, ArrayList dataCalling, Resources resLocal, View views) {
		activity = a;
		data = dataCalling;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		savebutton=(TextView)views.findViewById(R.id.savebutton);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		if (convertView == null) {
			// Uses the push-notification row layout, whose check box with id push_radio_button
			// serves as the language label.
			vi = inflater.inflate(R.layout.item_push_notification, parent, false);
			holder = new ViewHolder();
			// Cache the viewHolder object inside the fresh view
			holder.name = (CheckBox)vi.findViewById(R.id.push_radio_button);
			holder.itemNotificationLayout = (LinearLayout)vi.findViewById(R.id.item_layout);

			vi.setTag(holder);
		} else {
			// Use the previously cached viewHolder to fill the ListView item
			holder = (ViewHolder) vi.getTag();	
		}
		if (data.size() <= 0) {
			holder.date.setText("No Data Found");
		} else {
			languageData = null;
			languageData = data.get(position);
			// Example: the code "fr" gives a Locale whose name in French is "français", shown as
			// "FRANÇAIS".
			Locale locale = new Locale(languageData.getLanguage());
			holder.name.setText(locale.getDisplayName(locale).toUpperCase(locale));
			// The checked state is set in both branches, because a recycled check box keeps its
			// old state.
			if (languageData.isSelected()) {
				holder.name.setChecked(true);
			} else {
				holder.name.setChecked(false);
			}
			// Both listeners do the same work, so a tap on the check box and a tap elsewhere on
			// the row act alike; each captures this bind's position.
			holder.itemNotificationLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LanguageModel lang=data.get(position);
					// Clearing every entry first is what makes the choice exclusive: with three
					// entries and position 1 tapped, entries 0 and 2 end false and entry 1 ends
					// true.
					for(int i=0;i<data.size();i++){
						data.get(i).setSelected(false);
					}
					lang.setSelected(true);
					notifyDataSetChanged();
					savebutton.setVisibility(View.VISIBLE);
				}
				});
			holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					LanguageModel lang=data.get(position);
					for(int i=0;i<data.size();i++){
						data.get(i).setSelected(false);
					}
					lang.setSelected(true);
					notifyDataSetChanged();
					savebutton.setVisibility(View.VISIBLE);
				}
			});
		}
		return vi;
	}

	/**
	 * Caches the check box and the row layout found when the row is inflated.
	 */
	public static class ViewHolder {
		public CheckBox date;

		public CheckBox name;
		LinearLayout itemNotificationLayout;

	}
}
