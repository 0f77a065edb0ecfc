package islam.pb.adhanalarm;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.receiver.ClearPBNotificationReceiver;
import islam.pb.adhanalarm.receiver.ClickPBNotificationReceiver;

/**
 * The notification manager. This class is responsible for
 * building and displaying the notification in the status bar,
 * and playing the prayer sound once a notification is triggered.
 */
public class Notifier {

	private static Notification notification;
	private static Context context;
    private static MediaPlayer mediaPlayer;

    /**
     * Build and display the notification in the status bar,
     * and play the prayer sound if necessary.
     */
    public static void start(Context appContext, short timeIndex, long actualTime) {
        // Must be set first, because the build, stop and post helpers all read this static
        // context.
        context = appContext;

        // Index 6 is handled like index 0
        if (timeIndex == 6) { timeIndex = 0; }
        
        // Index 1 gets no notification
        if (timeIndex == 1) { return;}
        
        // Get the notification settings for the current timeIndex
        Preferences prefs = Preferences.getInstance(context);
    	int notification_method = prefs.getNotificationMethod(timeIndex);
    	int notification_state= prefs.getNotificationState(timeIndex);
    	int alert_mode= prefs.getAlertMode(timeIndex);
    	
    	Log.i("tag5", "NOtification MEthod "+notification_method);
    	Log.i("tag5", "state "+notification_state);
    	Log.i("tag5", "alert "+alert_mode);
    	
    	// Build the notification
    	buildNotification(timeIndex, actualTime);
        
        // Stop any existing notification and media playing
        stopNotification();
        
         // If a call is not currently occurring and the ringer is in normal mode, prepare the prayer sound
         AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
         TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
         // Sound is considered only when the ringer is in normal mode (above vibrate) and no call
         // is ringing or active.
         if ((am.getRingerMode() > AudioManager.RINGER_MODE_VIBRATE) && (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE)) { 
             notification.tickerText = notification.tickerText;
             // Determine which sound to play
             int sound = R.raw.sound_01;
         	// Methods 1 to 5 pick a sound, and any other value keeps sound_01.
         	if(notification_method==1) 
         		sound = R.raw.sound_01;
         	if(notification_method==2) 
         		sound = R.raw.sound_02 ;
         	if(notification_method==3) 
          		sound = R.raw.sound_03;
         	if(notification_method==4) 
         		sound = R.raw.sound_04;
         	if(notification_method==5) 
          		sound = R.raw.sound_05;
         	
             // the last alarm's player is released before this one is made
             if (mediaPlayer != null)
            	 mediaPlayer.release();
             mediaPlayer = MediaPlayer.create(context, sound);
             // The lambda-style listener needs a final copy because timeIndex may have been
             // remapped above.
             final short finalTimeIndex = timeIndex;
             // Keep the screen on during playback
             mediaPlayer.setScreenOnWhilePlaying(true);
             
             
             mediaPlayer.setOnCompletionListener (new MediaPlayer.OnCompletionListener() {
             	@Override
                 public void onCompletion(MediaPlayer mp) {
                      // Removes the stop label suffix, if present, and clears the defaults so that
                      // posting again after playback does not repeat the vibration or lights.
                      notification.tickerText = notification.tickerText.toString().replace(" ("+context.getString(R.string.stop)+")","");
                      notification.defaults = 0;
                      startNotification(finalTimeIndex);
                 }
              });
             
             
             // The player is created whenever sound is allowed, but it only starts for alert mode
             // 2 with a non-zero state.
             if(alert_mode==2){
            	 
            	 if(notification_state!=0){
            		 try {
            			 mediaPlayer.start();
            		 } catch (Exception ise) {
            			 ise.printStackTrace();
            			 // A playback failure is shown in the ticker text instead of dropping the
            			 // notification.
            			 notification.tickerText = notification.tickerText + " - " + context.getString(R.string.error_playing_alert);
            		 }
            	 }
             }
         }
         
         //check if Vibration is needed
         if(alert_mode==1 && notification_state!=0){
               // Alert mode 1 vibrates, and state 0 gives lights only. Any other combination keeps
               // the defaults from the built notification.
               notification.defaults = Notification.DEFAULT_VIBRATE;
         }else{
        	 if(notification_state==0){
        		 notification.defaults = Notification.DEFAULT_LIGHTS;
        	 }
            
         }
         
         
         
         // Activate the notification
         startNotification(timeIndex);

    }

    /**
     * Stop the notification and prayer sound.
     */
    public static void stop() {

        // Stop the notification sound from playing
        stopNotification();

        // Release the WakeLock
        WakeLock.release();
    }

    /**
     * Build the notification.
     */
    @SuppressLint("NewApi")
	private static void buildNotification(short timeIndex, long actualTime) {
        
    	// Build notification object
        int SDK_INT = android.os.Build.VERSION.SDK_INT; // User's current SDK
        // build() needs Jelly Bean, so Honeycomb to Ice Cream Sandwich use getNotification(), and
        // older releases use the plain constructor.
        if(SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
        	notification = new Notification(R.drawable.ic_launcher, "", actualTime);
        }else if (SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
        	notification = new Notification.Builder(context)
        	.setSmallIcon(R.drawable.ic_launcher)
        	.setWhen(actualTime)
        	.getNotification();
        }else {
        	notification = new Notification.Builder(context)
        	.setSmallIcon(R.drawable.ic_launcher)
        	.setWhen(actualTime)
        	.build();
        }
        
        // Set notifications parameters
       
        SessionManager s = new SessionManager(context);
        // timeIndex must be a valid index into TIME_NAMES after the remapping in start.
        notification.tickerText = context.getResources().getString(R.string.notifican_text_s)+" "+context.getString(CONSTANT.TIME_NAMES[timeIndex])+" "+context.getResources().getString(R.string.notifican_text_in)+" "+s.getKeyZ("city_location");

        // The Fajr adhan starts a new day, whatever language the names are shown in.
        if(CONSTANT.TIME_NAMES[timeIndex] == R.string.fajr){
        	Utility.clearAllNamazPrefs(context);
        }
    }

    /**
     * Show the notification in the status bar.
     */
    private static void startNotification(short timeIndex) {

        // Build the activity intent used for the notification's latest event info
        Intent notificationIntent = new Intent(context,  HomeActivity.class);
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);

        //Build content text and other settings
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(context.getString(CONSTANT.TIME_NAMES[timeIndex])).setContentText(notification.tickerText).setContentIntent(intent).build();
        
        // This overwrites the content intent that the builder just set, so a tap goes to
        // ClickPBNotificationReceiver rather than straight to HomeActivity. It must stay after
        // that call.
        notification.contentIntent = PendingIntent.getBroadcast(context, 0, new Intent( context, ClickPBNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent( context, ClearPBNotificationReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_ONE_SHOT);   
  
        //Send to NotificationManager for display
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 1 means each prayer notification replaces the previous one.
        notificationManager.notify(1, notification);

        // Release the WakeLock if media isn't playing
        if (!(mediaPlayer != null && mediaPlayer.isPlaying())) { WakeLock.release(); }
    }

    /**
     * Stop the sound and clear notification from status bar.
     */
    private static void stopNotification() {

        // Stop playback if it is currently playing something
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        // stop() can run before start() has ever set the context.
        if (context != null) {
            // Clear notification from status bar
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // cancelAll clears every notification this app has posted, not only id 1.
            notificationManager.cancelAll();
        }
    }
}
