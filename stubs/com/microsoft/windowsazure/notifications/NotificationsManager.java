// Stand-in for the Azure notifications handler library (not served): registers the app's handler, and hands
// it each push that arrives as the push service's broadcast intent (action RECEIVE, the message in its extras).
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class NotificationsManager {
    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static BroadcastReceiver receiver;

    public static void handleNotifications(Context context, String senderId,
            final Class<? extends NotificationsHandler> handlerClass) {
        final Context app = context.getApplicationContext();
        if (receiver != null) {
            try {
                app.unregisterReceiver(receiver);
            } catch (IllegalArgumentException registeredByAnotherStart) {
            }
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                newHandler(handlerClass).onReceive(context, intent.getExtras());
            }
        };
        app.registerReceiver(receiver, new IntentFilter(RECEIVE));
        try {
            newHandler(handlerClass).onRegistered(app, GoogleCloudMessaging.getInstance(app).register(senderId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static NotificationsHandler newHandler(Class<? extends NotificationsHandler> handlerClass) {
        try {
            return handlerClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
