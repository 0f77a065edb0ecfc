/*
 * Handles notification hub callbacks. On registration it registers the device's GCM id under tags.
 * On each incoming message it stores the text in the local database, posts a system notification,
 * refreshes any open notifications list, updates the launcher badge count and asks HomeActivity to
 * show it. sessionManager and ctx are reassigned on each callback, and sendNotification reads ctx,
 * so onReceive must set ctx before calling it.
 */
package com.dravirel.prayerbuddy.servercontroller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.NotificationsFragment;
import com.dravirel.prayerbuddy.util.DatabaseHelper;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.microsoft.windowsazure.notifications.NotificationsHandler;

import me.leolin.shortcutbadger.ShortcutBadger;

public class PushHandler extends NotificationsHandler {
	
    /**
     * Every notification is posted under this one id, so a new message replaces the previous one
     * instead of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context ctx;
    SessionManager sessionManager;
    
    @Override
    public void onRegistered(Context context, final String gcmRegistrationId) {
        super.onRegistered(context,gcmRegistrationId);
        // The hub register call runs in an AsyncTask's background thread, off the main thread.
        sessionManager = new SessionManager(context);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
        		try {
        			
        			// a logged-in user is also registered under their e-mail tag
        			if(!sessionManager.getKey(ControllerConstants.TAG_EMAIL).isEmpty()){
        				// HomeActivity.mClient must already exist here. Any failure, including a
        				// missing client, is caught and only printed, so registration fails
        				// silently.
        				HomeActivity.mClient.getPush().register(gcmRegistrationId,
                				new String[] { ControllerConstants.TAG_ALL_USERS, ControllerConstants.TAG_ANDROID, sessionManager.getKey(ControllerConstants.TAG_EMAIL).trim().toString() });
        			}
        			else{        			
        			HomeActivity.mClient.getPush().register(gcmRegistrationId,
            				new String[] { ControllerConstants.TAG_ALL_USERS, ControllerConstants.TAG_ANDROID });
        			}
        			
        			Log.i("tag", "On Registered");
                } catch (Exception e) {
        			e.printStackTrace();
        		}
                return null;
            }
        }.execute();
    }
    
    @Override
    public void onReceive(Context context, Bundle bundle) {
    	
    	try {
    	
    		sessionManager = new SessionManager(context);
    		ctx = context;
    		
	        // A bundle without a "message" key gives null, which is still stored and shown.
	        String nhMessage = bundle.getString("message");
	        if(bundle.containsKey(ControllerConstants.TAG_EMAIL))
	        	sendNotification(nhMessage);
	        else{
	        	sendNotification(nhMessage);	        	
	        }
	        Log.i("tag", "bundle "+ bundle.toString());
	        
		
	        try{
				// Runs after sendNotification inserted the row, so the refreshed list includes the
				// new message.
				if(NotificationsFragment.getInstance()!=null){
		    		 NotificationsFragment.getInstance().getNotificationsDataFromLocalDB();
				}
	    	}
	    	catch(Exception e){
	    		e.printStackTrace();
	    	}
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}

    	// Runs even when the block above failed. It uses ctx from the latest call that got as far
    	// as assigning it.
    	try{
    		DatabaseHelper db = new DatabaseHelper(ctx);
    		int notificationsCount = db.getUnReadNotificationsCount() ;
    		// The badge shows the unread count, or 0 when the count is zero or below.
    		if(notificationsCount > 0)
        ShortcutBadger.applyCount(ctx.getApplicationContext(), notificationsCount);
    		else
    			 ShortcutBadger.applyCount(ctx.getApplicationContext(), 0);
    		// the action bar shows the new count too
    		if (HomeActivity.getInstance() != null)
    			HomeActivity.getInstance().showNotificationIfAny();
    		
    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Needs ctx to be set. The message is inserted first so the list and badge refreshed later in
     * onReceive count it. Tapping the notification opens HomeActivity with the extra
     * notification=1.
     */
    private void sendNotification(String msg) {
    	
    	  DatabaseHelper db = new DatabaseHelper(ctx);
  		db.insertNotification(msg);
  		
          mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

          Intent intent = new Intent(ctx, HomeActivity.class);
          intent.putExtra("notification", "1");
          // Request code 0 with no flags means each message reuses the same matching PendingIntent
          // rather than creating a separate one.
          PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
          Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
          // setDefaults(0) turns off system defaults so the explicit settings apply. Lights flash
          // green for 1000 ms on and 5000 ms off, the pattern {1000,100} waits 1000 ms then
          // vibrates 100 ms, and the default notification sound plays. Auto-cancel removes the
          // notification when tapped.
          NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(ctx)
          .setDefaults(0)
          .setSmallIcon(R.drawable.ic_launcher)
          .setContentTitle(ctx.getResources().getString(R.string.app_name))
          .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
          .setContentText(msg)
          .setLights(Color.GREEN, 1000, 5000)
          .setVibrate(new long[]{1000,100})
          .setSound(soundUri)
          .setAutoCancel(true);
      
          mBuilder.setContentIntent(contentIntent);
          
          mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
          
      }
    
    
}
