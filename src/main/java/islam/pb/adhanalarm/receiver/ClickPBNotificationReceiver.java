package islam.pb.adhanalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravirel.prayerbuddy.activity.HomeActivity;

import islam.pb.adhanalarm.Notifier;

/**
 * A tap on the adhan notification stops it and opens the app.
 */
public class ClickPBNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Notifier.stop();
		context.startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

}
