/*
 * Drives HomeActivity with Robolectric through sign-in on first start, skipping the welcome step,
 * the dashboard tabs, each side-drawer entry, the back key and activity recreation. Each test gets
 * a HomeActivity from start or startOnDashboard and acts by clicking views or calling fragment
 * methods. It calls settle between a step and the checks that depend on it. It then asserts which
 * fragment fills main_content through shown. The server's user list and a SessionManager read back
 * from the activity check what sign-in and logout stored.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.fragment.AlertSalatFragment;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.fragment.DashboardSalatParentFragment;
import com.dravirel.prayerbuddy.fragment.LanguageFragment;
import com.dravirel.prayerbuddy.fragment.MapFragment;
import com.dravirel.prayerbuddy.tutorial.TutorialParentFragment;
import com.dravirel.prayerbuddy.fragment.WelcomeFragment;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {
    /**
     * Returns the fragment now occupying main_content, the container these screens replace one
     * another in; it is null if none has been added.
     */
    static Fragment shown(HomeActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void newUserSignsInSkipsWelcomeAndOpensEachTab() {
        HomeActivity activity = start();
        assertTrue(shown(activity) instanceof WelcomeFragment);
        assertTrue(visibleTexts(activity.getWindow().getDecorView()).contains("Amina Rahman"));
        // The first stored user carries Facebook id 1001, and its user_id must equal the one in
        // the session, so sign-in wrote both the server record and the local session.
        assertEquals("1001", server.users.get(0).optString("fb_id"));
        assertEquals(server.users.get(0).optString("user_id"), new SessionManager(activity).getKey("user_id"));

        activity.findViewById(R.id.skip_btn).performClick();
        // Skipping asks for confirmation in a dialog, and only its yes button leads on to the
        // dashboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        DashboardParentFragment dashboard = (DashboardParentFragment) shown(activity);
        // Tabs 0 to 3 are each selected through changeTab; the tab host must follow, and the child
        // fragment in realtabcontent must be resumed, not merely added.
        for (int tab = 0; tab < 4; tab++) {
            dashboard.changeTab(tab);
            settle();
            assertEquals(tab, dashboard.mTabHost.getCurrentTab());
            assertTrue(dashboard.getChildFragmentManager().findFragmentById(R.id.realtabcontent).isResumed());
        }
    }

    @Test
    public void eachDrawerEntryOpensItsScreen() {
        HomeActivity activity = start();
        activity.findViewById(R.id.skip_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        settle();
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        // Row 2 is built straight from the adapter, so its title is checked without depending on
        // the ListView having laid that row out.
        assertEquals("Alert Settings", ((TextView) drawer.getAdapter().getView(2, null, drawer).findViewById(R.id.title)).getText());

        // Indexed by drawer position. A null marks a position that is not checked by fragment
        // class: 3 starts an activity, 4 shows a dialog, 5 moves the Salat pager and 8 logs out.
        // Position 0 is never clicked, and neither is 1.
        Class<?>[] screens = { null, DashboardParentFragment.class, AlertSalatFragment.class, null, null, null,
                MapFragment.class, TutorialParentFragment.class, null, LanguageFragment.class };
        for (int entry : new int[] { 2, 6, 7, 9 }) {
            // The first child is passed as the row view for every entry, so only the position and
            // id tell the entries apart.
            drawer.performItemClick(drawer.getChildAt(0), entry, entry);
            settle();
            assertEquals(screens[entry], shown(activity).getClass());
        }
        drawer.performItemClick(drawer.getChildAt(0), 5, 5);
        settle();
        // Entry 5 lands on page 4 of the Salat pager, read through the static viewPager field.
        assertEquals(4, DashboardSalatParentFragment.viewPager.getCurrentItem());
        drawer.performItemClick(drawer.getChildAt(0), 4, 4);
        // There is no settle before this check; the city drop-down dialog must already be showing
        // right after the click.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.cities_drop_down).isShown());

        drawer.performItemClick(drawer.getChildAt(0), 3, 3);
        // Entry 3 starts another activity rather than swapping a fragment, with HALL as its flag
        // extra.
        Intent group = shadowOf(activity).getNextStartedActivity();
        assertEquals("HALL", group.getStringExtra("flag"));
        drawer.performItemClick(drawer.getChildAt(0), 8, 8);
        // Entry 8 clears the login in the session and starts HomeActivity again.
        assertFalse(new SessionManager(activity).isLoggedIn());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alertSettingsGoBackToTheDashboardAndOnToTheSalatTarget() {
        HomeActivity activity = startOnDashboard(1);
        AlertsTest.alertList(activity);
        activity.findViewById(R.id.done_button).performClick();
        // The return to DashboardParentFragment after done does not happen within the click, so
        // waitFor polls for it.
        assertTrue(waitFor(() -> shown(activity) instanceof DashboardParentFragment));
        AlertsTest.alertList(activity);
        ListView drawer = (ListView) activity.findViewById(R.id.drawer);
        drawer.performItemClick(drawer.getChildAt(0), 5, 5);
        settle();
        assertEquals(4, DashboardSalatParentFragment.viewPager.getCurrentItem());
        // back to the Salat tab's first page, then out of the app
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondStartGoesStraightToTheDashboard() {
        HomeActivity first = start();
        // The first run is marked done before finishing. The second start must therefore open the
        // dashboard and reuse the stored user, leaving one user on the server, not two.
        new SessionManager(first).setFirstTimeIn();
        first.finish();
        HomeActivity second = start();
        assertTrue(shown(second) instanceof DashboardParentFragment);
        assertEquals(1, server.users.size());
    }

    @Test
    public void eachScreenIsMadeAgainWhenTheSystemRecreatesTheActivity() {
        startOnDashboard(1).finish();
        // The activity is built by hand so that the test holds the controller that recreate needs.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        settle();
        HomeActivity activity = controller.get();
        // the Salat tab's pages, the leaderboard's, the Zikr tab's and the tutorial's
        for (int page = 1; page <= 5; page++)
            SalatPagesTest.salatTab(activity).setCurrentItem(page);
        settle();
        // After every recreate the test calls controller.get() again, because recreation replaces
        // the activity instance and the old reference would point at the destroyed one.
        controller.recreate();
        settle();
        activity = controller.get();
        SalatPagesTest.salatTab(activity).setCurrentItem(0);
        settle();
        // The user_rank tap on the Salat tab's first page is taken through a recreation; the back
        // press after it is made on the new activity.
        DashboardSalatParentFragment.viewPager.findViewById(R.id.user_rank).performClick();
        settle();
        controller.recreate();
        settle();
        activity = controller.get();
        activity.onBackPressed();
        settle();
        for (int page = 1; page <= 3; page++)
            ZikrTest.zikrTab(activity).setCurrentItem(page);
        settle();
        controller.recreate();
        settle();
        activity = controller.get();
        // Position 7 is the tutorial entry in the drawer test, so this reaches the same screen as
        // tapping that entry, with null as the third argument.
        Utility.menuAction(7, activity, null);
        settle();
        for (int page = 1; page <= 3; page++)
            ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        settle();
        controller.recreate();
        settle();
        // After the last recreation, main_content must hold the tutorial again.
        assertTrue(shown(controller.get()) instanceof TutorialParentFragment);
    }
}
