/*
 * Stops the notification handled by Notifier whenever this receiver gets any broadcast.
 */
package islam.pb.adhanalarm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import islam.pb.adhanalarm.Notifier;

public class ClearPBNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Notifier.stop();
	}

}
