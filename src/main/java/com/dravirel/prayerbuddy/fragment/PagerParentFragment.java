package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravirel.prayerbuddy.R;

import java.util.Stack;

/**
 * A dashboard tab that shows its pages in a pager. openPager remembers the page it leaves, so the
 * back key can return to it; page 0 is the tab's root and clears that history.
 */
public abstract class PagerParentFragment extends Fragment {

	protected ViewPager pager;

	abstract int pageCount();

	abstract Fragment createPage(int position, ViewPager pager);

	abstract Stack<Integer> history();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pager = (ViewPager) inflater.inflate(R.layout.fragment_parent_pager, container, false);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			// a page is told it is shown only once it is added, as the pages read their activity then
			private Fragment pending;

			@Override
			public Fragment getItem(int position) {
				return createPage(position, pager);
			}

			@Override
			public void setPrimaryItem(ViewGroup container, int position, Object object) {
				pending = ((Fragment) object).isAdded() ? null : (Fragment) object;
				if (pending == null)
					super.setPrimaryItem(container, position, object);
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				super.finishUpdate(container);
				if (pending != null && pending.isAdded()) {
					Fragment page = pending;
					pending = null;
					super.setPrimaryItem(container, pager.getCurrentItem(), page);
				}
			}

			@Override
			public int getCount() {
				return pageCount();
			}
		});
		return pager;
	}

	public void openPager(int page) {
		if (page == 0)
			history().clear();
		else if (pager.getCurrentItem() != page)
			history().push(pager.getCurrentItem());
		pager.setCurrentItem(page);
	}

	public Fragment currentPage() {
		return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
	}

	/**
	 * Goes back to the page shown before; false when there is none.
	 */
	public boolean openPreviousPage() {
		if (history().empty())
			return false;
		pager.setCurrentItem(history().pop());
		return true;
	}
}
