/*
 * Drives the group settings tabs of HomeActivity against the server held by the test base. In the
 * first test one account sends a friend request, a second accepts it, and the first unfriends
 * again; the second test covers rejecting a request and leaving the screen. groupSettings logs
 * out, sets the facebook.account property and builds a new HomeActivity, so each call signs in
 * that account afresh. tabs, tab, rows and tap all read the fragment under the current tab, so
 * setCurrentTab decides what they see. The last test exercises FragmentInvitesAdapter alone with a
 * recycled row view.
 */
package com.dravirel.prayerbuddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dravirel.prayerbuddy.activity.HomeActivity;
import com.dravirel.prayerbuddy.adaptor.FragmentInvitesAdapter;
import com.dravirel.prayerbuddy.fragment.LocationFragment;
import com.dravirel.prayerbuddy.model.UserModel;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.facebook.share.widget.AppInviteDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class GroupSettingsTest extends AppTest {
    /** The group settings as the drawer opens them, signed in with the given Facebook account. */
    static HomeActivity groupSettings(String account) {
        // Logging out first makes the new activity sign in with the account set next instead of
        // keeping the previous account's session.
        new SessionManager(RuntimeEnvironment.getApplication()).logoutUser();
        System.setProperty("facebook.account", account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("flag", "HALL");
        // Each call builds a new activity through its full setup; activities from earlier calls in
        // the same test are left alive but are not read again.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    static FragmentTabHost tabs(HomeActivity activity) {
        return (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
    }

    static View tab(HomeActivity activity) {
        // The fragment is found by the current tab's tag, so switching tabs changes which view
        // later lookups search; if no fragment has that tag yet, getView is called on null and
        // throws a NullPointerException.
        return activity.getSupportFragmentManager().findFragmentByTag(tabs(activity).getCurrentTabTag()).getView();
    }

    static List<String> rows(HomeActivity activity, int listId) {
        // Each row becomes its visible texts joined by spaces, e.g. a button label and a name give
        // "Connect Bilal Hassan".
        return SalatPagesTest.rows((ListView) tab(activity).findViewById(listId));
    }

    static void tap(HomeActivity activity, int row, int id) {
        ListView list = (ListView) tab(activity).findViewById(R.id.friends_prayed_list);
        // The click lands on a freshly bound row, not the one on screen; the test depends on that
        // click reaching the adapter's data, since Done is pressed next without touching the
        // displayed row.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    @Test
    public void friendsConnectAcceptAndUnfriend() throws Exception {
        signUp("1002", "Bilal", "Hassan");
        HomeActivity amina = groupSettings("1001");
        assertEquals(List.of("Connect Bilal Hassan", "Connect Yusuf Karim"), rows(amina, R.id.friends_prayed_list));
        tab(amina).findViewById(R.id.inviteToAppBtn).performClick();
        // The invite button must open the app-invite dialog exactly once.
        assertEquals(1, AppInviteDialog.shown.size());
        // Row 0 is Bilal, so this stages a connect to him; nothing is stored until Done, after
        // which exactly one invite must exist.
        tap(amina, 0, R.id.action);
        tab(amina).findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> server.invites.size() == 1));
        settle();

        HomeActivity bilal = groupSettings("1002");
        // Tab index 1 holds incoming requests, where Bilal sees Amina's request with Accept and
        // Delete choices.
        tabs(bilal).setCurrentTab(1);
        settle();
        assertEquals(List.of("Accept Delete Amina Rahman"), rows(bilal, R.id.friends_prayed_list));
        ((RadioGroup) ((ListView) tab(bilal).findViewById(R.id.friends_prayed_list)).getAdapter()
                .getView(0, null, (ListView) tab(bilal).findViewById(R.id.friends_prayed_list))
                .findViewById(R.id.request_radio_group)).check(R.id.add_radio_btn);
        // Checking add_radio_btn only marks the choice; Done sends it, and an accepted request is
        // expected to carry status 2 on the server.
        tab(bilal).findViewById(R.id.done_button).performClick();
        assertTrue(waitFor(() -> server.invites.get(0).optInt("status") == 2));
        settle();
        // Tab index 2 lists current friends, each with an Unfriend action.
        tabs(bilal).setCurrentTab(2);
        settle();
        assertEquals(List.of("Unfriend Amina Rahman"), rows(bilal, R.id.friends_prayed_list));

        // Signing in as 1001 again checks the friendship from Amina's side too.
        HomeActivity again = groupSettings("1001");
        tabs(again).setCurrentTab(2);
        settle();
        assertEquals(List.of("Unfriend Bilal Hassan"), rows(again, R.id.friends_prayed_list));
        tap(again, 0, R.id.action);
        tab(again).findViewById(R.id.done_button).performClick();
        // Unfriending asks for confirmation; only after the dialog's yes button is the invite
        // record removed, leaving server.invites empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(waitFor(() -> server.invites.isEmpty()));
    }

    @Test
    public void aRejectedInviteDisappearsAndAnAskedFriendIsNotOfferedAgain() throws Exception {
        signUp("1001", "Amina", "Rahman");
        int bilal = signUp("1002", "Bilal", "Hassan");
        // Posting connectToAFriend directly stores a request from Bilal to account 1001 before
        // Amina's screen is built.
        post("connectToAFriend", new org.json.JSONObject().put("user_id", "" + bilal).put("user_friend_id", new org.json.JSONArray().put("1001")));
        HomeActivity amina = groupSettings("1001");
        // Bilal asked Amina already, so only Yusuf is offered
        assertEquals(List.of("Connect Yusuf Karim"), rows(amina, R.id.friends_prayed_list));
        tabs(amina).setCurrentTab(1);
        settle();
        ListView invites = (ListView) tab(amina).findViewById(R.id.friends_prayed_list);
        ((RadioGroup) invites.getAdapter().getView(0, null, invites).findViewById(R.id.request_radio_group)).check(R.id.delete_radio_btn);
        tab(amina).findViewById(R.id.done_button).performClick();
        // Choosing delete and Done keeps the record but sets its status to -1, and the invites
        // list then shows no rows.
        assertTrue(waitFor(() -> server.invites.get(0).optInt("status") == -1));
        settle();
        assertEquals(0, ((ListView) tab(amina).findViewById(R.id.friends_prayed_list)).getAdapter().getCount());

        // Cancel replaces the screen with a LocationFragment and hides the tab host; back must
        // make the tabs visible again.
        tab(amina).findViewById(R.id.cancel_button).performClick();
        settle();
        assertTrue(amina.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof LocationFragment);
        assertEquals(View.GONE, tabs(amina).getVisibility());
        amina.onBackPressed();
        assertEquals(View.VISIBLE, tabs(amina).getVisibility());
    }

    @Test
    public void aRecycledInviteRowShowsItsOwnChoice() {
        // A plain Activity suffices because the adapter is built directly, without HomeActivity or
        // the server.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<UserModel> invites = new ArrayList<>();
        for (String name : new String[] { "Bilal", "Yusuf" }) {
            UserModel invite = new UserModel();
            invite.setFirst_name(name);
            invite.setLast_name("");
            // Both invites start at request status 1, so any choice leaking into a model would
            // show in the assertion below.
            invite.setRequest_status(1);
            invites.add(invite);
        }
        FragmentInvitesAdapter adapter = new FragmentInvitesAdapter(activity, invites, activity.getResources(), new FrameLayout(activity));
        ListView list = new ListView(activity);
        View row = adapter.getView(0, null, list);
        ((RadioGroup) row.findViewById(R.id.request_radio_group)).check(R.id.add_radio_btn);
        // Passing row 0's view as convertView for position 1 recycles it; Yusuf's row must show no
        // check (-1) and his status must stay 1 despite Bilal's choice.
        row = adapter.getView(1, row, list);
        assertEquals(-1, ((RadioGroup) row.findViewById(R.id.request_radio_group)).getCheckedRadioButtonId());
        assertEquals(1, invites.get(1).getRequest_status());
        // Binding position 0 into the same view must bring back add_radio_btn, so each row's
        // choice is kept apart from the view that shows it.
        row = adapter.getView(0, row, list);
        assertEquals(R.id.add_radio_btn, ((RadioGroup) row.findViewById(R.id.request_radio_group)).getCheckedRadioButtonId());
    }
}
