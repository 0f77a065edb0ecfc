/*
 * Checks the notification table of DatabaseHelper: two inserted notifications count as unread,
 * updateNotificationRead makes them all read, and removing one listed model leaves one. The counts
 * assume the table starts empty, as in a fresh Robolectric application.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import com.dravirel.prayerbuddy.model.NotificationModel;
import com.dravirel.prayerbuddy.util.DatabaseHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void notificationsAreStoredReadAndRemoved() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertNotification("first");
        db.insertNotification("second");
        assertEquals(2, db.getUnReadNotificationsCount());

        ArrayList<NotificationModel> list = db.getNotifications();
        assertEquals(2, list.size());
        db.updateNotificationRead();
        assertEquals(0, db.getUnReadNotificationsCount());

        // The model to remove comes from the list read before the update.
        db.removeNotification(list.get(0));
        assertEquals(1, db.getNotifications().size());
    }
}
