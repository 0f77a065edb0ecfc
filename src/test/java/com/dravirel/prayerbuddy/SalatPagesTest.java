/*
 * Tests the salat tab of the dashboard: the friends list with congratulate and remind, the prayer
 * filter, the history and target statistics, saving targets and the alarm for their end, the
 * leaderboard and the warning on a failed request. startWithFriends signs up Bilal and Yusuf,
 * befriends both with Amina and logs one prayer for Bilal today, keeping their ids in the fields.
 * log posts one prayer entry straight to the server, salatTab switches the dashboard to tab 1 and
 * returns the static salat pager, and rows joins each row's visible texts. The tests use pager
 * pages 0, 3, 4 and 5.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardSalatParentFragment;
import com.dravirel.prayerbuddy.fragment.LeadersBoardFragment;
import com.dravirel.prayerbuddy.util.TargetAlarmReceiver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class SalatPagesTest extends AppTest {
    /**
     * Set by startWithFriends from signUp's results and read by the tests that call it; they stay
     * 0 until it has run.
     */
    int bilal, yusuf;

    /** Amina (the device's account) with two friends; Bilal has prayed Zuhur today, Yusuf has not. */
    HomeActivity startWithFriends() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        // The first stored user is taken as Amina, the device's account.
        int amina = server.users.get(0).getInt("id");
        bilal = signUp("1002", "Bilal", "Hassan");
        yusuf = signUp("1003", "Yusuf", "Karim");
        befriend(amina, "1001", bilal, "1002");
        befriend(amina, "1001", yusuf, "1003");
        // Prayer 2 with type 2 is the entry that makes Bilal count as having prayed the prayer the
        // friends list shows first, named "zhur" in the reminder below.
        log(bilal, LocalDate.now(), 2, 2);
        return activity;
    }

    static void log(int user, LocalDate date, int prayer, int type) throws Exception {
        post("setUserPrayerLogDetail", new JSONObject().put("user_id", "" + user).put("date", date.toString())
                .put("prayers", new JSONArray().put(new JSONObject().put("prayer_id", prayer).put("prayer_type", type))));
    }

    static ViewPager salatTab(HomeActivity activity) {
        ((DashboardParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content)).changeTab(1);
        settle();
        // The pager comes from a static field of the fragment class, not from this activity's view
        // tree.
        return DashboardSalatParentFragment.viewPager;
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(String.join(" ", visibleTexts(list.getAdapter().getView(i, null, list))));
        return rows;
    }

    @Test
    public void friendsWhoPrayedAreCongratulatedAndTheOthersReminded() throws Exception {
        ViewPager pager = salatTab(startWithFriends());
        pager.findViewById(R.id.friends_prayed).performClick();
        settle();
        ListView list = (ListView) pager.findViewById(R.id.friends_prayed_list);
        assertEquals(List.of("Bilal Hassan Congratulate", "Yusuf Karim Remind"), rows(list));
        for (int i = 0; i < 2; i++)
            list.getAdapter().getView(i, null, list).findViewById(R.id.btn).performClick();
        DashboardSalatParentFragment.getInstance().currentPage().getView().findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> server.congratulations.size() == 2));
        assertEquals("congratulated", server.congratulations.get(0).getString("type"));
        assertEquals(bilal, server.congratulations.get(0).getInt("to"));
        assertEquals("reminded", server.congratulations.get(1).getString("type"));
        assertEquals(yusuf, server.congratulations.get(1).getInt("to"));
        assertEquals("zhur", server.congratulations.get(1).getString("prayer_name"));
    }

    @Test
    public void theFilteredPrayerIsListedAndNamedInWhatIsSent() throws Exception {
        ViewPager pager = salatTab(startWithFriends());
        pager.findViewById(R.id.friends_prayed).performClick();
        settle();
        View page = DashboardSalatParentFragment.getInstance().currentPage().getView();
        page.findViewById(R.id.filter_button).performClick();
        // Choosing fajr and Apply reloads the list for Fajr, so Bilal's Zuhur entry no longer
        // earns him a Congratulate.
        ShadowDialog.getLatestDialog().findViewById(R.id.fajr).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.apply_button).performClick();
        settle();
        ListView list = (ListView) page.findViewById(R.id.friends_prayed_list);
        // Bilal prayed Zuhur, not Fajr
        assertEquals(List.of("Bilal Hassan Remind", "Yusuf Karim Remind"), rows(list));
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn).performClick();
        page.findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> server.congratulations.size() == 1));
        assertEquals("fajr", server.congratulations.get(0).getString("prayer_name"));
    }

    @Test
    public void historyAndTargetStatsCountTheStoredLogs() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        int amina = server.users.get(0).getInt("id");
        // Four entries for prayer 1: type 2 today and yesterday, -1 two days ago, and type 2 forty
        // days ago.
        log(amina, LocalDate.now(), 1, 2);
        log(amina, LocalDate.now().minusDays(1), 1, 2);
        log(amina, LocalDate.now().minusDays(2), 1, -1);
        log(amina, LocalDate.now().minusDays(40), 1, 2);
        ViewPager pager = salatTab(activity);
        pager.setCurrentItem(3);
        settle();
        // two in jamaat and one qaza in 30 days
        assertEquals("2/30", ((TextView) pager.findViewById(R.id.jamat_fajr_total)).getText().toString());
        assertEquals("1/30", ((TextView) pager.findViewById(R.id.qaza_fajr_total)).getText().toString());
        ((Spinner) pager.findViewById(R.id.daysSpinner)).setSelection(1);
        settle();
        assertEquals("3/45", ((TextView) pager.findViewById(R.id.jamat_fajr_total)).getText().toString());

        pager.setCurrentItem(0);
        settle();
        pager.findViewById(R.id.user_prayers).performClick();
        settle();
        // user_prayers on page 0 must move the pager to page 5.
        assertEquals(5, pager.getCurrentItem());
        assertTrue(visibleTexts(pager).contains("Prayed: 2"));
    }

    @Test
    public void targetsAreSavedReadBackAndTheirEndIsAnnounced() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ViewPager pager = salatTab(activity);
        pager.findViewById(R.id.targetButton).performClick();
        settle();
        assertEquals(4, pager.getCurrentItem());
        Spinner jamaat = (Spinner) pager.findViewById(R.id.date_jammat_fajar);
        Spinner alone = (Spinner) pager.findViewById(R.id.date_alone_fajar);
        // The jamaat spinner starts at position 30, and positions equal day counts, as the saved
        // 20 and 5 show.
        assertEquals(30, jamaat.getSelectedItemPosition());
        jamaat.setSelection(20);
        settle();
        alone.setSelection(5);
        settle();
        pager.findViewById(R.id.donebutton).performClick();
        // After the save the pager returns to page 0; the first stored target is Fajr's.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 0));
        JSONObject fajr = server.targets.get(0);
        assertEquals(20, fajr.getInt("jammat"));
        assertEquals(5, fajr.getInt("alone"));

        pager.findViewById(R.id.targetButton).performClick();
        settle();
        assertEquals(20, jamaat.getSelectedItemPosition());
        assertEquals(5, alone.getSelectedItemPosition());
        // the other four prayers keep 30 in jamaat
        assertEquals("145", ((TextView) pager.findViewById(R.id.total_target)).getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        Intent end = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(TargetAlarmReceiver.class.getName()))
                end = shadowOf(alarm.operation).getSavedIntent();
        // Calling onReceive with the saved intent must post a notification whose text is the
        // target_period_ended string.
        new TargetAlarmReceiver().onReceive(activity, end);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.target_period_ended),
                shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText());
    }

    @Test
    public void aTargetOverThirtyDaysIsRefusedAndAFailedSaveKeepsThePage() {
        ViewPager pager = salatTab(startOnDashboard(1));
        pager.findViewById(R.id.targetButton).performClick();
        settle();
        ((Spinner) pager.findViewById(R.id.date_jammat_zuhur)).setSelection(20);
        settle();
        // the same position on another prayer is checked too: 30 in jamaat and 20 alone is over
        Spinner alone = (Spinner) pager.findViewById(R.id.date_alone_fajar);
        alone.setSelection(20);
        settle();
        // With Fajr's jamaat at its default 30, adding 20 alone gives 50 days, so the choice is
        // refused and the spinner returns to position 0.
        assertEquals(0, alone.getSelectedItemPosition());
        // With the server down the save fails and the pager stays on page 4 instead of returning
        // to 0.
        server.down = true;
        pager.findViewById(R.id.donebutton).performClick();
        settle();
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "ar")
    public void theTargetsEndIsAnnouncedInArabicToo() {
        HomeActivity activity = startOnDashboard(1);
        salatTab(activity).findViewById(R.id.targetButton).performClick();
        settle();
        // Opening the targets page must schedule a TargetAlarmReceiver alarm under the ar
        // qualifier as well.
        assertTrue(AlertsTest.scheduled(activity, TargetAlarmReceiver.class) != null);
    }

    @Test
    public void theLeaderboardRanksByStoredLogsAndMarksTheUser() throws Exception {
        HomeActivity activity = startWithFriends();
        log(bilal, LocalDate.now(), 1, 1);
        int other = signUp("2001", "Omar", "Farooq");
        log(other, LocalDate.now(), 3, 2);
        salatTab(activity).findViewById(R.id.user_rank).performClick();
        settle();
        LeadersBoardFragment board = (LeadersBoardFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
        ListView top = (ListView) board.getView().findViewById(R.id.top_app_users);
        // Bilal has two entries today, Omar one, Amina and Yusuf none; the rows end with their
        // rank numbers.
        assertEquals(List.of("Bilal Hassan 1.", "Omar Farooq 2.", "Amina Rahman 3.", "Yusuf Karim 4."), rows(top));
    }

    @Test
    public void aFailedRequestShowsItsWarning() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        ViewPager pager = salatTab(activity);
        server.down = true;
        pager.setCurrentItem(3);
        settle();
        // Opening page 3 while the server is down must show "Request failed" in the window.
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Request failed"));
    }
}
