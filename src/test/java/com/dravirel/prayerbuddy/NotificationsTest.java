/*
 * Sends push messages as broadcasts with the NotificationsManager RECEIVE action and checks the
 * badge in the action bar, the system notification, the notifications list and deleting them all.
 * push settles after each broadcast, before anything is read.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.util.DatabaseHelper;
import com.microsoft.windowsazure.notifications.NotificationsManager;

import java.util.List;

import org.junit.Test;

public class NotificationsTest extends AppTest {
    static void push(Context context, String message) {
        context.sendBroadcast(new Intent(NotificationsManager.RECEIVE).putExtra("message", message));
        settle();
    }

    @Test
    public void pushesAreStoredCountedListedAndDeleted() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        push(activity, "Bilal has congratulated you on performing Fajr");
        push(activity, "Yusuf reminds you to log Zuhur");
        View bar = activity.getActionBar().getCustomView();
        // Two unread pushes give a badge of "2".
        assertEquals("2", ((TextView) bar.findViewById(R.id.notification_count)).getText().toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first active notification's content intent must carry the extra notification="1"; it
        // is read through the pending-intent shadow.
        Intent open = shadowOf(manager.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals("1", open.getStringExtra("notification"));

        bar.findViewById(R.id.notification_button).performClick();
        settle();
        ListView list = (ListView) activity.findViewById(R.id.notifications_list);
        assertEquals(2, list.getAdapter().getCount());
        String rows = String.join("\n", SalatPagesTest.rows(list));
        assertTrue(rows.contains("Yusuf reminds you to log Zuhur"));
        assertTrue(rows.contains("Bilal has congratulated you on performing Fajr"));
        // Opening the list marks every stored push as read, so the badge drops to "0" while both
        // rows remain.
        assertEquals("0", ((TextView) bar.findViewById(R.id.notification_count)).getText().toString());

        // a push while the list is shown appears at once, already read
        push(activity, "Amina has prayed Asr");
        // The list is looked up again so the count reflects what is shown after the third push.
        assertEquals(3, ((ListView) activity.findViewById(R.id.notifications_list)).getAdapter().getCount());
        assertEquals("0", ((TextView) bar.findViewById(R.id.notification_count)).getText().toString());

        // Cancel followed by Done must leave no notifications in the database and the heading at
        // "0 Notifications".
        activity.findViewById(R.id.cancel_button).performClick();
        activity.findViewById(R.id.done_button).performClick();
        assertEquals(0, new DatabaseHelper(activity).getNotifications().size());
        assertEquals(List.of("0 Notifications"), List.of(((TextView) activity.findViewById(R.id.heading)).getText().toString()));
    }
}
