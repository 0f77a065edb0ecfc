/*
 * Walks the first-run tutorial, a four-page ViewPager opened from the welcome screen, where each
 * page's done button moves to the next page. Page 0 sends friend invitations, page 1 saves alert
 * settings and page 2 saves targets to the test server. Done on the last page opens the dashboard.
 * Other tests check that a skipped first run stays skipped on the next start. They also check that
 * a failed invitation or save keeps the pager on its page and offers a dialog to move on.
 * shownPage gives the current page's view, so each lookup hits the visible page and not a
 * neighbour the pager keeps alive.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.WelcomeFragment;
import com.dravirel.prayerbuddy.util.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TutorialTest extends AppTest {
    static View shownPage(ViewPager pager) {
        Fragment parent = ((HomeActivity) pager.getContext()).getSupportFragmentManager().findFragmentById(R.id.main_content);
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<item id>, where the
        // item id defaults to the position. The page at getCurrentItem is therefore fetched by
        // that tag from the child manager of the fragment in main_content.
        return parent.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem()).getView();
    }

    @Test
    public void aFirstRunGoesThroughTheFourPagesToTheDashboard() throws Exception {
        HomeActivity activity = start();
        // This button opens the tutorial pager at page 0; the first done moves it to page 1.
        activity.findViewById(R.id.invite_friends_btn).performClick();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        shownPage(pager).findViewById(R.id.done_button).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());

        ListView alerts = (ListView) shownPage(pager).findViewById(R.id.lvExp);
        assertEquals(5, alerts.getAdapter().getCount());
        ((CheckBox) alerts.getAdapter().getView(0, null, alerts).findViewById(R.id.item_enabler_checkbox)).performClick();
        shownPage(pager).findViewById(R.id.done_button).performClick();
        // The save completes after the click returns, so waitFor polls for page 2 instead of
        // relying on one settle.
        assertTrue(waitFor(() -> pager.getCurrentItem() == 2));
        settle();
        JSONObject fajrAlert = server.alerts.get(0);
        assertEquals(1, fajrAlert.getInt("prayer_id"));
        assertEquals(0, fajrAlert.getInt("set_alarm"));

        ((Spinner) shownPage(pager).findViewById(R.id.date_jammat_fajar)).setSelection(12);
        settle();
        shownPage(pager).findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> pager.getCurrentItem() == 3));
        settle();
        // Spinner position 12 is stored as jammat 12, so the selected position is sent unchanged.
        assertEquals(12, server.targets.get(0).getInt("jammat"));

        shownPage(pager).findViewById(R.id.done_button).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DashboardParentFragment);
        // This is the same flag StartTest sets by hand to make a second start open the dashboard.
        assertTrue(new SessionManager(activity).isFirstTimeIn());
    }

    @Test
    public void aSkippedFirstRunIsNotShownAgain() {
        HomeActivity first = start();
        first.findViewById(R.id.skip_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        assertTrue(first.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof DashboardParentFragment);
        first.finish();
        HomeActivity second = start();
        // The second start must not show the welcome screen, even though the first run was only
        // skipped.
        assertTrue(!(second.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof WelcomeFragment));
    }

    @Test
    public void aFailedInvitationOffersToSkipTheStep() throws Exception {
        // A second user is signed up first, so the invite page has a friend row whose action
        // button can be tapped.
        signUp("1002", "Bilal", "Hassan");
        HomeActivity activity = start();
        activity.findViewById(R.id.invite_friends_btn).performClick();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        ListView friends = (ListView) shownPage(pager).findViewById(R.id.friends_prayed_list);
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.action).performClick();
        // With the server down the invitation fails. The pager stays on page 0 until the dialog's
        // yes button moves it on to page 1.
        server.down = true;
        shownPage(pager).findViewById(R.id.done_button).performClick();
        settle();
        assertEquals(0, pager.getCurrentItem());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aFailedSaveOfTheAlertsOrTargetsIsNotTakenAsSaved() throws Exception {
        HomeActivity activity = start();
        activity.findViewById(R.id.invite_friends_btn).performClick();
        settle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Jumps straight to the alerts page, skipping the invite step.
        pager.setCurrentItem(1);
        settle();
        server.down = true;
        shownPage(pager).findViewById(R.id.done_button).performClick();
        settle();
        // A failed alert save keeps page 1, and only the dialog's yes moves on to page 2.
        assertEquals(1, pager.getCurrentItem());
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        assertEquals(2, pager.getCurrentItem());
        shownPage(pager).findViewById(R.id.done_button).performClick();
        settle();
        // A failed target save on page 2 leaves the pager there, and neither the alerts nor the
        // targets list on the server gains an entry.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(server.alerts.isEmpty() && server.targets.isEmpty());
    }
}
