/*
 * Shows a welcome screen with the logged-in user's full name, built from the session keys
 * "first_name" and "last_name", and two buttons. One button opens TutorialParentFragment through
 * Utility.openFragment, and the other shows the skip-tutorial dialog. Once the view is built, it
 * reshapes the activity's action bar for this screen: the logo is centered, four navigation
 * buttons are hidden and the drawer is locked shut.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.tutorial.TutorialParentFragment;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

public class WelcomeFragment extends Fragment {
    View view;

    SessionManager sessionManager;

    private FrameLayout inviteFriendsButton, skipButton;

    private TextView username;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_welcome, container, false);

            sessionManager = new SessionManager(getActivity());

            inviteFriendsButton = (FrameLayout) view.findViewById(R.id.invite_friends_btn);
            skipButton = (FrameLayout) view.findViewById(R.id.skip_btn);
            username = (TextView) view.findViewById(R.id.userame);

            username.setText("");
            // The two stored values are joined with a single space between them.
            username.setText(sessionManager.getKey("first_name") + " " + sessionManager.getKey("last_name"));
            inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment tutorialFragment = new TutorialParentFragment();
                    Utility.openFragment(getActivity(), tutorialFragment, true);
                }
            });

            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.showSkipTutorialDialog(getActivity());
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // This runs outside the try, so a failure while changing the action bar is not caught here
        // and leaves onCreateView as an exception.
        changeActionBarForTutorial();
        return view;
    }

    /**
     * Requires the action bar's custom view to hold logo_layout inside a RelativeLayout, plus the
     * four button frames; otherwise the layout-params cast or a null lookup throws.
     */
    private void changeActionBarForTutorial() {
        // Change action bar
        View customNav = getActivity().getActionBar().getCustomView();
        LinearLayout logo_layout = (LinearLayout) customNav.findViewById(R.id.logo_layout);
        RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams) logo_layout.getLayoutParams();
        // With both centering rules the logo sits in the middle of the bar, which stays true after
        // the side buttons disappear.
        logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logo_layout.setLayoutParams(logoParams);

        FrameLayout back_button = (FrameLayout) customNav.findViewById(R.id.back_button);
        FrameLayout qibla_button = (FrameLayout) customNav.findViewById(R.id.qibla_button);
        FrameLayout menu_button = (FrameLayout) customNav.findViewById(R.id.menu_button);
        FrameLayout notification_button = (FrameLayout) customNav.findViewById(R.id.notification_button);

        // GONE rather than INVISIBLE, so the hidden buttons take up no space in the bar.
        notification_button.setVisibility(View.GONE);

        menu_button.setVisibility(View.GONE);
        qibla_button.setVisibility(View.GONE);
        back_button.setVisibility(View.GONE);

        DrawerLayout mDrawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops the user from swiping it open
        // while this screen shows.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
