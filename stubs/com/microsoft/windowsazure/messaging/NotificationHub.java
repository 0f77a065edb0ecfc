// Stand-in for Azure Notification Hubs (not served): records the registrations it is asked for.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NotificationHub {
    /** Tags of every registration made, newest last. */
    public static final List<List<String>> registrations = new ArrayList<List<String>>();

    public NotificationHub(String hubName, String connectionString, Context context) {
    }

    public String register(String pnsHandle, String... tags) {
        registrations.add(Arrays.asList(tags));
        return pnsHandle;
    }
}
