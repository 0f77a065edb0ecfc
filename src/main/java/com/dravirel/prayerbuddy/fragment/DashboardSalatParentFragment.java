/*
 * Supplies the six Salat pages to PagerParentFragment and exposes the current instance, its pager
 * and its page history through static fields.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Stack;

/**
 * The Salat tab: 0 main page, 1 detailed logs, 2 friends prayed, 3 history, 4 target, 5 salat
 * target stats.
 */
public class DashboardSalatParentFragment extends PagerParentFragment {

	private static DashboardSalatParentFragment instance;
	/**
	 * Because this is static, the history is shared by every instance and outlives a re-created
	 * tab until openPager(0) clears it.
	 */
	public static Stack<Integer> pageHistory = new Stack<Integer>();
	public static ViewPager viewPager;

	public static DashboardSalatParentFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The pager exists only after super.onCreateView has built it, so the static copy is
		// refreshed each time the view is made.
		viewPager = pager;
		return view;
	}

	@Override
	int pageCount() {
		return 6;
	}

	@Override
	Fragment createPage(int position, ViewPager pager) {
		switch (position) {
		case 1:
			return new DetailedLogsFragment(pager);
		case 2:
			return new FriendsPrayedFragment(pager);
		case 3:
			return new HistoryFragment(pager);
		case 4:
			return new TargetFragment(pager);
		case 5:
			return new HistorySalatStatsFragment(pager);
		default:
			return new DashboardSalatFragment(pager);
		}
	}

	@Override
	Stack<Integer> history() {
		return pageHistory;
	}
}
