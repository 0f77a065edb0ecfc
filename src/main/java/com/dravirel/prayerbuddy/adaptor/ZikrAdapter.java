/*
 * Shows a list of zikr entries, each with a shortened title, an achieved/target count, a status
 * dot and icons for the prayers the entry belongs to. For each row, getNow compares the entry's
 * end date with today's date, whole days only. Only entries ending today or later get a dot: green
 * when the achieved count equals the target, yellow otherwise. The prayer ids are a
 * comma-separated string, and each value from 1 to 5 turns on one of five icons.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.ParseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.NotificationModel;
import com.dravirel.prayerbuddy.model.UserZikr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ZikrAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	private ArrayList data;
	NotificationModel notificationData = null;
	ArrayList<UserZikr> logList;
	int i = 0;

	/**
	 * resList is stored, but row count and content come only from zikrList.
	 */
	public ZikrAdapter(Activity a, ArrayList resList, Resources resLocal,
			ArrayList<UserZikr> zikrList) {
		activity = a;
		data = resList;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		logList = zikrList;
	}

	@Override
	public int getCount() {
		return (logList.size() <= 0) ? 0 : logList.size();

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
		if (convertView == null) {
			vi = inflater.inflate(R.layout.item_zikr, parent, false);
		}
			TextView zikrName = (TextView) vi.findViewById(R.id.zikrName);
			TextView count = (TextView) vi.findViewById(R.id.count);
			ImageView fjr_icon = (ImageView) vi.findViewById(R.id.fjrTimeImg);
			ImageView zhr_icon = (ImageView) vi.findViewById(R.id.zhrTimeImg);
			ImageView asr_icon = (ImageView) vi.findViewById(R.id.asrTimeImg);
			ImageView mgh_icon = (ImageView) vi.findViewById(R.id.mghTimeImg);
			ImageView isha_icon = (ImageView) vi.findViewById(R.id.ishaTimeImg);
			// A recycled row starts again with no dot and no prayer icon.
			zikrName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			for (ImageView icon : new ImageView[] { fjr_icon, zhr_icon, asr_icon, mgh_icon, isha_icon })
				icon.setVisibility(View.GONE);
			// getNow gives 2 for an end date after today, 1 for today and 0 for an earlier date,
			// so an entry ending tomorrow gets a dot and one that ended yesterday does not.
			int state = getNow(logList.get(position).getEndDate());
			if (state == 2||state == 1) {
				// The test is equality only, so an achieved count above the target also gets the
				// yellow dot.
				if (logList.get(position).getCount() == logList.get(position)
						.getAchievedCount()) {
					zikrName.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.green_dot, 0, 0, 0);
		
				} else {
					zikrName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow_dot, 0, 0, 0);
				}
			}
			count.setText("(" + logList.get(position).getAchievedCount() + "/"
					+ logList.get(position).getCount() + ")");
			// A title of 16 characters or more is cut to its first 15 with "..." after it, so a
			// 20-character title shows 15 characters plus the dots; a title of 15 or fewer shows
			// whole.
			if (logList.get(position).getTitle().length() >= 16) {
				zikrName.setText(logList.get(position).getTitle()
						.substring(0, 15) + "...");
			} else {
				zikrName.setText(logList.get(position).getTitle());
			}
			// An id that fails to parse, or a null id string, jumps to the catch and stops the
			// loop; icons already turned on stay visible and the rest stay hidden.
			try {
				// Example: "1,3" turns on the first and third icons; a value with a space, such as
				// " 3", fails to parse.
				String[] separated = logList.get(position).getPrayerId()
						.split(",");
				
				for (int i = 0; i < separated.length; i++) {
					int flag = Integer.parseInt(separated[i]);
					switch (flag) {
					case 1:
						fjr_icon.setVisibility(View.VISIBLE);
						break;
					case 2:
						zhr_icon.setVisibility(View.VISIBLE);
						break;
					case 3:
							
						asr_icon.setVisibility(View.VISIBLE);
						break;
					case 4:
						
						mgh_icon.setVisibility(View.VISIBLE);
						break;
					case 5:
						
						isha_icon.setVisibility(View.VISIBLE);
						break;
					// Numbers outside 1 to 5 are passed over without changing any icon.
					default:
						

					}

				}
			}  catch (Exception e) {
			}

		return vi;
	}

	public static class ViewHolder {

		public RadioButton push_radio_button;

	}

	/**
	 * Today and endDate both pass through the same yyyy-MM-dd format, which drops the time of day
	 * from now, so the comparison works on whole days; endDate must use that pattern.
	 */
	public int getNow(String endDate) throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		Date date = new Date();
		String systemDate = dateFormat.format(date);
		Date dateObj2 = null;
		try {
			dateObj2 = dateFormat.parse(systemDate);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		Date dateObj1 = null;
		try {
			dateObj1 = dateFormat.parse(endDate);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// compareTo returns a negative, zero or positive value, so one of the first three branches
		// matches every result.
		if (dateObj1.compareTo(dateObj2) > 0) {
			System.out.println("Date1 is after Date2");
			return 2;
		} else if (dateObj1.compareTo(dateObj2) < 0) {
			System.out.println("Date1 is before Date2");
			return 0;
		} else if (dateObj1.compareTo(dateObj2) == 0) {
			System.out.println("Date1 is equal to Date2");
			return 1;
		} else {
			System.out.println("How to get here?");
			return -1;
		}
	}
}
