package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import java.util.Stack;

/**
 * The Zikr tab: 0 the day's zikr, 1 counter, 2 edit, 3 add. CheckFlag and currentPage are set
 * after a change; page 0 reloads whenever it is shown.
 */
public class DashboardZikrParentFragment extends PagerParentFragment {

	private static DashboardZikrParentFragment instance;
	public static Stack<Integer> pageHistory = new Stack<Integer>();
	public boolean CheckFlag;
	public int currentPage;

	public static DashboardZikrParentFragment getInstance() {
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	int pageCount() {
		return 4;
	}

	@Override
	Fragment createPage(int position, ViewPager pager) {
		switch (position) {
		case 1:
			return new ZikrCounterFragment(pager);
		case 2:
			return new EditZikrFragment(pager);
		case 3:
			return new AddZikrFragment(pager);
		default:
			return new ZikrFragment(pager);
		}
	}

	@Override
	Stack<Integer> history() {
		return pageHistory;
	}
}
