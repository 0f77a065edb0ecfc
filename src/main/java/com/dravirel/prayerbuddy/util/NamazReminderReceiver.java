/*
 * Broadcast receiver that turns a prayer-time alarm into a status-bar reminder. It reads a time
 * index and an Isha flag from the intent, maps them to a prayer name, and builds a notification
 * that opens HomeActivity. The notification is posted only when SessionManager holds a blank
 * string under that prayer name. The Isha flag also clears the stored prayer preferences through
 * Utility.
 */
package com.dravirel.prayerbuddy.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;

public class NamazReminderReceiver extends BroadcastReceiver {

    int MID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {


        short timeNumber = 0;
        boolean isIsha = false;

        // Without an intent the index stays 0 and maps to "your prayers"; with an intent lacking
        // the extra it is -1.
        if(intent != null) {
            timeNumber = intent.getShortExtra("extra_time_index", (short) -1);
            isIsha = intent.getBooleanExtra("isIsha", false);
        }

        long when = System.currentTimeMillis();

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, HomeActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 13 with FLAG_UPDATE_CURRENT means every reminder shares the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 13,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String namazName="";

        Log.i("tag5","Recieved Index"+ timeNumber);

        // Index 2 and any unmapped value fall through to their digits, so 2 gives the name "2" and
        // a missing extra gives "-1".
        if(timeNumber == 3) {
            namazName = "Zuhur";
        } else if(timeNumber == 4) {
            namazName = "Asr";
        } else if(timeNumber == 0) {
            namazName = "your prayers";
        } else if(timeNumber == 5) {
            namazName = "Maghrib";
        } else if(timeNumber == 1) {
            namazName = "Fajr";
        } else {
            namazName = "" + timeNumber;
        }

        if(isIsha) {
            namazName = "your prayers";
            Utility.clearAllNamazPrefs(context);
        }

        Log.i("tag5", "namaz " + namazName);

        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("Hey !!! Have you logged " + namazName)
                .setSound(soundUri)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(contentIntent)
                .setVibrate(new long[]{1000, 1000, 1000});

        // MID starts at 0 per receiver instance, so this instance's first notification uses id 1;
        // notifying with an id already shown replaces that notification.
        MID += 1;
        SessionManager mgr = new SessionManager(context);

        // Only remind when this prayer has not been logged yet
        if(mgr.getTimeZone(namazName).trim().isEmpty()) {
            // read with the empty default, so a prayer whose key was never saved is reminded too
            notificationManager.notify(MID, mNotifyBuilder.build());
        }
    }
}
