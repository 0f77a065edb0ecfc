/*
 * Tests the dashboard and the Salat tab against the stub server: the current prayer shown and
 * logged, the target percentage, detailed logs of a past day, failed saves, and prayer times in a
 * zone with summer time. Each test starts one hour after solar noon in GMT, so Zuhur is the
 * current prayer. Logs are checked both on the server and in what the screens show after switching
 * tabs, which reloads them. The answers map to prayer types as jamaat 2, alone 1 and qaza -1.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardSalatParentFragment;
import com.dravirel.prayerbuddy.fragment.DetailedLogsFragment;
import com.dravirel.prayerbuddy.util.SessionManager;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;

public class DashboardTest extends AppTest {
    /**
     * Reads the text of the view with the given id below root.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheCurrentPrayerAndSavesItsLog() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        View home = activity.findViewById(R.id.namaz_state).getRootView();
        // The time left must be one or two hours with two-digit minutes, and the save button stays
        // hidden until an answer is picked.
        assertEquals("Zuhur", text(home, R.id.current_namaz_name));
        assertTrue(text(home, R.id.next_namaz_time_left).matches("0[12]:\\d\\d"));
        assertEquals(View.GONE, home.findViewById(R.id.savebutton).getVisibility());

        home.findViewById(R.id.jamat_radio_button).performClick();
        home.findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> server.logs.size() == 1));
        JSONObject log = server.logs.get(0);
        // Zuhur is prayer 2 and jamaat is type 2.
        assertEquals(2, log.getInt("prayer_id"));
        assertEquals(2, log.getInt("prayer_type"));

        // back from another tab, the saved choice shows again
        dashboard(activity).changeTab(1);
        settle();
        dashboard(activity).changeTab(0);
        settle();
        assertTrue(((RadioButton) activity.findViewById(R.id.namaz_state).getRootView().findViewById(R.id.jamat_radio_button)).isChecked());
    }

    static DashboardParentFragment dashboard(HomeActivity activity) {
        // The fragment in main_content is the dashboard parent that owns the tabs.
        return (DashboardParentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void aPrayerLoggedOnTheSalatPageShowsInTheWeekStats() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        int user = server.users.get(0).getInt("id");
        // Five targets of 10 jamaat and 0 alone, from today, make fifty prayers in all.
        for (int prayer = 1; prayer <= 5; prayer++)
            server.targets.add(new JSONObject().put("id", 900 + prayer).put("user_id", user).put("prayer_id", prayer)
                    .put("jammat", 10).put("alone", 0).put("start_date", java.time.LocalDate.now().toString()));
        dashboard(activity).changeTab(1);
        settle();
        // Nothing is logged yet, so 0% shows before the save.
        assertEquals("0% target", text(DashboardSalatParentFragment.viewPager, R.id.targetButton));
        assertEquals("Zuhur", text(DashboardSalatParentFragment.viewPager, R.id.current_namaz_name));

        DashboardSalatParentFragment.viewPager.findViewById(R.id.alone_radio_button).performClick();
        DashboardSalatParentFragment.viewPager.findViewById(R.id.savebutton).performClick();
        assertTrue(waitFor(() -> server.logs.size() == 1));
        // Leaving the tab and coming back reloads the week stats from the server.
        dashboard(activity).changeTab(0);
        dashboard(activity).changeTab(1);
        settle();
        // one of the fifty prayers of the target
        assertEquals("2% target", text(DashboardSalatParentFragment.viewPager, R.id.targetButton));
        assertTrue(((CheckBox) DashboardSalatParentFragment.viewPager.findViewById(R.id.zuhurState)).isChecked());
        // the day before has no log, so no prayer is ticked
        DashboardSalatParentFragment.getInstance().currentPage().getView().findViewById(R.id.left_button).performClick();
        settle();
        assertTrue(!((CheckBox) DashboardSalatParentFragment.viewPager.findViewById(R.id.zuhurState)).isChecked());
    }

    @Test
    public void detailedLogsOfAPastDayAreSavedAndShownAgain() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        dashboard(activity).changeTab(1);
        settle();
        ViewPager pager = DashboardSalatParentFragment.viewPager;
        pager.findViewById(R.id.detailedLogsButton).performClick();
        settle();
        View logs = DetailedLogsFragment.getInstance().getView();
        // The detailed logs open on today, and the left button moves them to yesterday.
        logs.findViewById(R.id.left_button).performClick();
        settle();
        // Child i % 3 gives children 0, 1, 2, 0, 1 for the five groups.
        int[] groups = { R.id.fajr_group, R.id.zuhur_group, R.id.asar_group, R.id.maghrib_group, R.id.isha_group };
        // jamaat, alone, qaza, jamaat, alone
        for (int i = 0; i < 5; i++)
            ((RadioGroup) logs.findViewById(groups[i])).getChildAt(i % 3).performClick();
        logs.findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> server.logs.size() == 5));
        String yesterday = java.time.LocalDate.now().minusDays(1).toString();
        // Indexed by prayer_id minus 1, so each saved log is matched to its own group whatever
        // order the server holds them in.
        int[] types = { 2, 1, -1, 2, 1 };
        for (JSONObject log : server.logs) {
            assertEquals(yesterday, log.getString("date"));
            assertEquals(types[log.getInt("prayer_id") - 1], log.getInt("prayer_type"));
        }
        settle();
        // After done, the pager is expected back on item 0.
        assertEquals(0, pager.getCurrentItem());

        // the page opens again on the day it showed
        pager.findViewById(R.id.detailedLogsButton).performClick();
        settle();
        // Reopening must check the same child i % 3 in each group.
        for (int i = 0; i < 5; i++) {
            RadioGroup group = (RadioGroup) logs.findViewById(groups[i]);
            assertEquals(group.getChildAt(i % 3).getId(), group.getCheckedRadioButtonId());
        }
    }

    @Test
    public void aFailedSaveIsToldAndLeavesThePrayerUnlogged() {
        HomeActivity activity = startOnDashboard(1);
        View home = activity.findViewById(R.id.namaz_state).getRootView();
        // With the server down, the save fails: the save button stays shown, an error is told, and
        // no session mark is set for Zuhur.
        server.down = true;
        home.findViewById(R.id.jamat_radio_button).performClick();
        home.findViewById(R.id.savebutton).performClick();
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.savebutton).getVisibility());
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Request failed"));
        assertEquals("", new SessionManager(activity).getTimeZone("Zuhur"));

        server.down = false;
        // The Salat tab loads while the server is up, and only its save is made to fail.
        dashboard(activity).changeTab(1);
        settle();
        server.down = true;
        DashboardSalatParentFragment.viewPager.findViewById(R.id.alone_radio_button).performClick();
        DashboardSalatParentFragment.viewPager.findViewById(R.id.savebutton).performClick();
        settle();
        assertEquals(View.VISIBLE, DashboardSalatParentFragment.viewPager.findViewById(R.id.savebutton).getVisibility());
        assertEquals("", new SessionManager(activity).getTimeZone("Zuhur"));
    }

    @Test
    public void detailedLogsShowNoOtherDaysAnswersAndStayOnAFailedSave() throws Exception {
        HomeActivity activity = startOnDashboard(1);
        // A jamaat log for today's Fajr is seeded, so the first group opens on child 0.
        SalatPagesTest.log(server.users.get(0).getInt("id"), LocalDate.now(), 1, 2);
        dashboard(activity).changeTab(1);
        settle();
        ViewPager pager = DashboardSalatParentFragment.viewPager;
        pager.findViewById(R.id.detailedLogsButton).performClick();
        settle();
        View logs = DetailedLogsFragment.getInstance().getView();
        RadioGroup fajr = (RadioGroup) logs.findViewById(R.id.fajr_group);
        assertEquals(fajr.getChildAt(0).getId(), fajr.getCheckedRadioButtonId());
        server.down = true;
        // the day before can't be fetched, and today's answers don't stand for it
        logs.findViewById(R.id.left_button).performClick();
        settle();
        // -1 means no button is checked.
        assertEquals(-1, fajr.getCheckedRadioButtonId());
        fajr.getChildAt(1).performClick();
        logs.findViewById(R.id.done_button).performClick();
        settle();
        // The failed save leaves the pager on item 1 and the server with only the seeded log.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, server.logs.size());
    }

    @Test
    public void prayerTimesOfAZoneWithSummerTimeKeepItsHalfHour() {
        // Adelaide's offset right now in minutes, for example 630 formats as GMT+10:30 and 570 as
        // GMT+09:30, so both zones give the same hours here.
        int minutes = TimeZone.getTimeZone("Australia/Adelaide").getOffset(System.currentTimeMillis()) / 60000;
        List<List<String>> zuhur = new ArrayList<>();
        for (String zone : new String[] { "Australia/Adelaide", String.format("GMT+%02d:%02d", minutes / 60, minutes % 60) }) {
            HomeActivity activity = startOnDashboard(1);
            // The zone is set after start and before the Salat tab opens, so its pages use it.
            new SessionManager(activity).setTimeZone("time_zone", zone);
            dashboard(activity).changeTab(1);
            settle();
            List<String> shown = new ArrayList<>();
            // Zuhur is read from three screens: the Salat page, the detailed logs and the zikr add
            // page.
            shown.add(text(DashboardSalatParentFragment.getInstance().currentPage().getView(), R.id.zuhur_time));
            DashboardSalatParentFragment.viewPager.findViewById(R.id.detailedLogsButton).performClick();
            settle();
            shown.add(text(DetailedLogsFragment.getInstance().getView(), R.id.zuhur_time));
            ZikrTest.zikrTab(activity);
            ZikrTest.page().findViewById(R.id.add_button).performClick();
            settle();
            shown.add(text(ZikrTest.page(), R.id.zuhur_time));
            zuhur.add(shown);
            activity.finish();
        }
        // The named zone and the fixed offset must show the same Zuhur times, so the half hour is
        // kept either way.
        assertEquals(zuhur.get(1), zuhur.get(0));
    }
}
