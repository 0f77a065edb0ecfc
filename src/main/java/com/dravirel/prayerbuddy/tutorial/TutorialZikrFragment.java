/*
 * Final page of the tutorial. Finish marks the first run done, restores the normal action bar,
 * replaces the screen with the dashboard and shows a saved toast, in that order. Skip hands the
 * choice to Utility's dialog.
 */
package com.dravirel.prayerbuddy.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.fragment.DashboardParentFragment;
import com.dravirel.prayerbuddy.util.SessionManager;
import com.dravirel.prayerbuddy.util.Utility;

/**
 * The last tutorial page: introduces the zikr counter. Finish ends the tutorial and opens the
 * dashboard; Skip asks first and then does the same.
 */
public class TutorialZikrFragment extends Fragment {
	/**
	 * Set only by the one-argument constructor.
	 */
	ViewPager viewPager;

	/**
	 * Needed when the system recreates the fragment; it leaves viewPager null.
	 */
	public TutorialZikrFragment() {
	}

	public TutorialZikrFragment(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tutorial_zikr, container, false);
		view.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endTutorial();
			}
		});
		view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utility.showSkipTutorialDialog(getActivity());
			}
		});
		return view;
	}

	/**
	 * Every step needs getActivity, so it must run while the fragment is still attached; the
	 * first-run flag is saved before the screen changes.
	 */
	private void endTutorial() {
		new SessionManager(getActivity()).setFirstTimeIn();
		Utility.resetActionBarToNormal(getActivity());
		Utility.openFragment(getActivity(), new DashboardParentFragment());
		Utility.showCustomToast(getActivity(), getString(R.string.settings_saved), Utility.TOAST_TYPE.COMPLETE);
	}
}
