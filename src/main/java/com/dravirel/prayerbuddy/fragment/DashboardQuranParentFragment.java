/*
 * Supplies the three Quran pages to the pager in PagerParentFragment. Its page history belongs to
 * each instance, and the newest instance is kept in a static field.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.dravirel.prayerbuddy.quran.QuranFragment;

import java.util.Stack;

/**
 * The Quran tab: 0 the surah list, 1 the Quran target, 2 the Quran alert.
 */
public class DashboardQuranParentFragment extends PagerParentFragment {

	private static DashboardQuranParentFragment instance;
	private final Stack<Integer> pageHistory = new Stack<Integer>();

	public static DashboardQuranParentFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	int pageCount() {
		return 3;
	}

	/**
	 * Any position other than 1 or 2, including 0, gives the surah list; pageCount limits the
	 * pager to positions 0 to 2.
	 */
	@Override
	Fragment createPage(int position, ViewPager pager) {
		switch (position) {
		case 1:
			return new QuranTargetFragment(pager);
		case 2:
			return new AlertQuranFragment();
		default:
			return new QuranFragment();
		}
	}

	@Override
	Stack<Integer> history() {
		return pageHistory;
	}
}
