/*
 * Tests the adhan alerts end to end under Robolectric: the alert settings screen saving to the
 * stub server and to Preferences, the alarm set for the next prayer, that alarm replayed through
 * the receiver and service to post a notification that rings or vibrates, and the reminders to log
 * a prayer. Each test starts one hour after solar noon through startOnDashboard(1), so Zuhur is
 * current and Asr is next. The helpers find a scheduled alarm's intent by receiver class, fire it
 * as the alarm manager would, and read back the first active notification. Before each test, tones
 * registers the five raw tones with the shadow media player.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.AlertSalatFragment;
import com.dravirel.prayerbuddy.util.NamazReminderReceiver;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import islam.pb.adhanalarm.Preferences;
import islam.pb.adhanalarm.receiver.ClearPBNotificationReceiver;
import islam.pb.adhanalarm.receiver.ClickPBNotificationReceiver;
import islam.pb.adhanalarm.receiver.StartPBNotificationReceiver;
import islam.pb.adhanalarm.service.StartPBNotificationService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AlertsTest extends AppTest {
    /**
     * Menu entry 2 opens the alert settings, and settle lets them load from the stub server before
     * the list is looked up.
     */
    static ListView alertList(HomeActivity activity) {
        Utility.menuAction(2, activity, null);
        settle();
        return (ListView) activity.findViewById(R.id.lvExp);
    }

    /** The intent of the alarm scheduled for the receiver. */
    static Intent scheduled(Context context, Class<?> receiver) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent found = null;
        // Every scheduled alarm is checked and the last one aimed at the receiver is kept; with
        // none, the answer is null.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The PendingIntent is read back through its shadow to get the intent it was built
            // from.
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName()))
                found = intent;
        }
        return found;
    }

    /** The five tones, as the media framework would find them. */
    @Before
    public void tones() {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the resource URIs of sound_01 to sound_05 and gives each a duration of 1000 ms
        // with no preparation delay, since the shadow player needs media info for each source it
        // is given.
        for (int i = 1; i <= 5; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, android.net.Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + context.getResources().getIdentifier("sound_0" + i, "raw", context.getPackageName()))),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Fires the adhan alarm as the alarm manager would; answers the players it created. */
    static List<MediaPlayer> fire(HomeActivity activity, Intent alarm) {
        List<MediaPlayer> players = new ArrayList<>();
        // Each call sets a new create listener, so the returned list holds the players made from
        // here until the next fire.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The receiver starts StartPBNotificationService; that intent is taken and run through
        // onStartCommand with flags 0 and start id 1, which posts the adhan and schedules the next
        // alarm.
        new StartPBNotificationReceiver().onReceive(activity, alarm);
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        Robolectric.buildService(StartPBNotificationService.class, service).create().startCommand(0, 1);
        return players;
    }

    static Notification posted(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first active notification is read; null when there is none, which the tests use
        // to check that a notification was cleared.
        return manager.getActiveNotifications().length == 0 ? null : manager.getActiveNotifications()[0].getNotification();
    }

    @Test
    public void alertSettingsAreSavedAndShownAgain() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ListView list = alertList(activity);
        View zuhur = list.getAdapter().getView(1, null, list);
        // Tapping the tone action of the Zuhur row switches it to vibrate, as the reopened list
        // shows below, and the Fajr row gets tone 3 from the dialog.
        zuhur.findViewById(R.id.actionTone).performClick();
        View fajr = list.getAdapter().getView(0, null, list);
        fajr.findViewById(R.id.frameSpinner).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tone3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply_button).performClick();
        activity.findViewById(R.id.done_button).performClick();
        // Done sends one alert per prayer, five in all, in list order, so index 0 is Fajr and
        // index 1 is Zuhur.
        assertTrue(waitFor(() -> server.alerts.size() == 5));
        assertEquals(3, server.alerts.get(0).getInt("tone_id"));
        assertEquals(1, server.alerts.get(1).getInt("alert_type"));
        Preferences preferences = Preferences.getInstance(activity);
        // Preference indexes follow Schedule, where Sunrise takes 1 but the list has no Sunrise
        // row: list row 0 (Fajr) is index 0 and row 1 (Zuhur) is index 2.
        assertEquals(3, preferences.getNotificationMethod((short) 0));
        assertEquals(1, preferences.getAlertMode((short) 2));

        // The list is opened again so its rows are rebuilt from what was saved.
        list = alertList(activity);
        assertEquals("Vibrate", ((Button) list.getAdapter().getView(1, null, list).findViewById(R.id.actionTone)).getText().toString());
    }

    @Test
    public void aFailedLoadOrSaveOfTheAlertsIsTold() {
        HomeActivity activity = startOnDashboard(1);
        // With the server down the load fails and the list gets no adapter.
        server.down = true;
        ListView list = alertList(activity);
        // no defaults stand in for the alerts that could not be loaded
        assertEquals(null, list.getAdapter());
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Request failed"));
        server.down = false;
        // The list loads while the server is up, so only the save fails; the screen must stay on
        // AlertSalatFragment with nothing saved on the server.
        list = alertList(activity);
        server.down = true;
        activity.findViewById(R.id.done_button).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof AlertSalatFragment);
        assertTrue(server.alerts.isEmpty());
    }

    @Test
    public void theNextPrayersAlarmRingsOrVibratesAndClearStopsIt() {
        HomeActivity activity = startOnDashboard(1);
        // Schedule counts Sunrise as 1, so Asr is index 3.
        Intent alarm = scheduled(activity, StartPBNotificationReceiver.class);
        // an hour after noon the next prayer is Asr
        assertEquals(3, alarm.getShortExtra("extra_time_index", (short) -1));
        // Method 4 for index 3 picks sound_04, checked through the resource id the first player
        // was given.
        Preferences.getInstance(activity).setNotificationMethod((short) 3, 4);
        List<MediaPlayer> players = fire(activity, alarm);
        assertEquals("Asr", shadowOf(posted(activity)).getContentTitle());
        assertTrue(players.get(0).isPlaying());
        assertEquals(activity.getResources().getIdentifier("sound_04", "raw", activity.getPackageName()),
                shadowOf(players.get(0)).getSourceResId());

        // Clear must both stop the player and remove the notification.
        new ClearPBNotificationReceiver().onReceive(activity, new Intent());
        assertFalse(players.get(0).isPlaying());
        assertEquals(null, posted(activity));

        // Alert mode 1 turns the same alarm into vibration: a player is still created but does not
        // play, and the notification asks only for the default vibration.
        Preferences.getInstance(activity).setAlertMode((short) 3, 1);
        players = fire(activity, alarm);
        assertFalse(players.get(0).isPlaying());
        assertEquals(Notification.DEFAULT_VIBRATE, posted(activity).defaults);
        // a tap stops it and opens the app
        new ClickPBNotificationReceiver().onReceive(activity, new Intent());
        assertEquals(null, posted(activity));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReminderAsksForAPrayerNotLoggedOnly() {
        HomeActivity activity = startOnDashboard(1);
        // The scheduled reminder is for Zuhur, the current prayer.
        Intent reminder = scheduled(activity, NamazReminderReceiver.class);
        // a prayer never logged, and the day's last reminder, ask too
        new NamazReminderReceiver().onReceive(activity, reminder);
        assertEquals("Hey !!! Have you logged Zuhur", shadowOf(posted(activity)).getContentText());
        // Index 5 with isIsha marks the day's last reminder, which asks about all prayers instead
        // of one.
        new NamazReminderReceiver().onReceive(activity, new Intent().putExtra("extra_time_index", (short) 5).putExtra("isIsha", true));
        assertEquals("Hey !!! Have you logged your prayers", shadowOf(posted(activity)).getContentText());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // the Fajr adhan clears what was logged the day before
        Intent fajr = new Intent(activity, StartPBNotificationReceiver.class).putExtra("extra_time_index", (short) 0)
                .putExtra("extra_actual_time", System.currentTimeMillis());
        // Firing the Fajr adhan resets the logged marks, and Clear then removes its notification
        // so the next reminder is what posted reads.
        fire(activity, fajr);
        new ClearPBNotificationReceiver().onReceive(activity, new Intent());

        // Zuhur was never logged, so the reminder still asks.
        new NamazReminderReceiver().onReceive(activity, reminder);
        assertEquals("Hey !!! Have you logged Zuhur", shadowOf(posted(activity)).getContentText());
        ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Logging Zuhur with jamaat on the dashboard saves it to the server; settle lets the app
        // record the answer before the reminder runs.
        activity.findViewById(R.id.jamat_radio_button).performClick();
        activity.findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> server.logs.size() == 1));
        settle();
        new NamazReminderReceiver().onReceive(activity, reminder);
        // A prayer already logged gets no reminder at all.
        assertEquals(null, posted(activity));
    }

    @Test
    @Config(qualifiers = "ar")
    public void theFajrAdhanClearsTheLoggedMarksInArabicToo() {
        HomeActivity activity = startOnDashboard(1);
        SessionManager session = new SessionManager(activity);
        // The marks are set by hand so the test can see the adhan clear them; with the ar
        // qualifier the title is the Arabic name of Fajr.
        session.setKey("Fajr", "logged");
        session.setKey("Isha", "logged");
        fire(activity, new Intent(activity, StartPBNotificationReceiver.class).putExtra("extra_time_index", (short) 0)
                .putExtra("extra_actual_time", System.currentTimeMillis()));
        assertEquals("الفجر", shadowOf(posted(activity)).getContentTitle());
        // Cleared keys read back as empty strings.
        assertEquals("", session.getKeyZ("Fajr"));
        assertEquals("", session.getKeyZ("Isha"));
    }
}
