package islam.pb.adhanalarm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import islam.pb.adhanalarm.Notifier;
import islam.pb.adhanalarm.receiver.StartPBNotificationReceiver;

/**
 * Started by the prayer alarm: posts the adhan for the alarm's time index and time, then
 * schedules the next prayer. The wake lock is released by Notifier.
 */
public class StartPBNotificationService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			Notifier.start(this, intent.getShortExtra("extra_time_index", (short) 0),
					intent.getLongExtra("extra_actual_time", System.currentTimeMillis()));
		}
		StartPBNotificationReceiver.setNext(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
