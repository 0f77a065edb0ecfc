/*
 * ViewPager whose swiping can be switched off. After setPagingEnabled(false), both touch handlers
 * return false without reaching the superclass, so the pager neither intercepts nor consumes
 * touches. setPagingEnabled(true) restores normal paging.
 */
package com.dravirel.prayerbuddy.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean isSwipeEnabled = true;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isSwipeEnabled ? super.onTouchEvent(event) : false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isSwipeEnabled ? super.onInterceptTouchEvent(event) : false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.isSwipeEnabled = enabled;
	}

}
