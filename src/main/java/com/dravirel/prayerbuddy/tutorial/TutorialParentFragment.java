/*
 * Builds the tutorial's paging container, creating each page on demand and giving it the shared
 * pager so the page can advance it. Selecting page n (1 to 3) asks the page before it, through
 * that class's static getInstance, to send its data with callToWebservice(false), which does not
 * move the pager. Selecting page 0 sends nothing. onAttach centres the action-bar logo, and
 * onDetach puts it back at the left.
 */
package com.dravirel.prayerbuddy.tutorial;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.model.MyViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

/**
 * Hosts the four tutorial pages with a circle indicator. While attached it hides the action-bar
 * buttons and locks the drawer. On detach it shows the buttons again and unlocks the drawer.
 */
public class TutorialParentFragment extends Fragment{
	public PageIndicator mIndicator;
	Resources res;
	private MyPagerAdapter pagerAdapter;
	MyViewPager viewPager;
	View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view  = inflater.inflate(R .layout.fragment_parent_tutorial, container, false);
		viewPager = (MyViewPager) view.findViewById(R.id.pager);
		viewPager.setPagingEnabled(true);
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		pagerAdapter = new MyPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) view
				.findViewById(R.id.indicator);
		mIndicator = indicator;
		indicator.setViewPager(viewPager);
		// The radius is given in dp and converted to pixels; for example, density 2.0 gives 10 px.
		float density = getResources().getDisplayMetrics().density;
		indicator.setRadius(5 * density);
		indicator.setFillColor(getResources().getColor(R.color.theme_blue));
		// Set on the indicator, which is bound to the pager and passes page changes on to this
		// listener.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page_id) {
				Log.i("tag6","On Page Selected "+page_id);
				// Example: swiping from the first page to the second selects 1. That sends the
				// invitations page's marked requests without advancing, since openNextView is
				// false.
				if(page_id==1){
					TutorialInvitationsFragment.getInstance().callToWebservice(false);
				}else if(page_id==2){
					TutorialAlertSalatFragment.getInstance().callToWebservice(false);
				}else if(page_id==3){
					TutorialTargetFragment.getInstance().callToWebservice(false);
				}
			}

			@Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
			
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Errors here, such as a missing action bar or view, are printed and ignored, so attaching
		// still completes.
		try{
			View view = getActivity().getActionBar().getCustomView();
			LinearLayout logo_layout=(LinearLayout)view.findViewById(R.id.logo_layout);
			// Adds centring rules to the logo's existing params.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)logo_layout.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			logo_layout.setLayoutParams(params);

			FrameLayout back_button=(FrameLayout)view.findViewById(R.id.back_button);
			FrameLayout qibla_button=(FrameLayout)view.findViewById(R.id.qibla_button);
			FrameLayout menu_button=(FrameLayout)view.findViewById(R.id.menu_button);
			FrameLayout notification_button=(FrameLayout)view.findViewById(R.id.notification_button);
			menu_button.setVisibility(View.GONE);
			notification_button.setVisibility(View.GONE);
			qibla_button.setVisibility(View.GONE);
			back_button.setVisibility(View.GONE);
			DrawerLayout drawer = (DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		View view = getActivity().getActionBar().getCustomView();
		LinearLayout logo_layout = (LinearLayout) view.findViewById(R.id.logo_layout);
		// Fresh params replace the centred ones from onAttach, so the centring rules do not carry
		// over.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		logo_layout.setLayoutParams(params);
		FrameLayout back_button = (FrameLayout) view.findViewById(R.id.back_button);
		FrameLayout qibla_button = (FrameLayout) view.findViewById(R.id.qibla_button);
		FrameLayout menu_button = (FrameLayout) view.findViewById(R.id.menu_button);
		FrameLayout notification_button = (FrameLayout) view. findViewById(R.id.notification_button);
		menu_button.setVisibility(View.VISIBLE);
		notification_button.setVisibility(View.VISIBLE);
		qibla_button.setVisibility(View.VISIBLE);
		back_button.setVisibility(View.VISIBLE);
		((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Creates each page the first time its position is needed and hands every page the pager. The
	 * default case repeats page 0 for any position outside 0 to 3.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment;
			switch (pos) {
				case 0:
					fragment = new TutorialInvitationsFragment(viewPager);
					break;
				case 1:
					fragment = new TutorialAlertSalatFragment(viewPager);
					break;
				case 2:
					fragment = new TutorialTargetFragment(viewPager);
					break;
				case 3:
					fragment = new TutorialZikrFragment(viewPager);
					break;
				default:
					fragment = new TutorialInvitationsFragment(viewPager);
			}
			return fragment;
		}
		@Override
		public int getCount() {

			// Must match getItem's four cases and the page numbers that onPageSelected checks.
			return 4;
		}
	}
}
