package islam.pb.adhanalarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the CPU awake from the alarm until the adhan has been posted or stopped.
 */
public class WakeLock {
	private static PowerManager.WakeLock wakeLock;

	public static synchronized void acquire(Context context) {
		release();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "prayerbuddy:adhan");
		wakeLock.acquire();
	}

	/**
	 * Safe to call when nothing is held.
	 */
	public static synchronized void release() {
		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
		wakeLock = null;
	}
}
