/*
 * Posts a single notification whenever this broadcast arrives, without reading the intent's
 * extras. Tapping the notification opens HomeActivity and dismisses it.
 */
package com.dravirel.prayerbuddy.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;

/**
 * Fired at 23:00 on the salat target's end date: tells the user the target period has ended.
 */
public class TargetAlarmReceiver extends BroadcastReceiver {

	/**
	 * Fixed id, so a later alarm replaces the earlier notification instead of adding a second one.
	 */
	public static final int NOTIFICATION_ID = 444;

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.target_period_ended))
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, HomeActivity.class), 0))
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
