/*
 * Shows two spinners tinted white plus done and cancel buttons. Neither spinner's selection is
 * read or stored: both buttons only open a fresh DashboardParentFragment through
 * Utility.openFragment.
 */
package com.dravirel.prayerbuddy.fragment;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.util.Utility;

public class AlertQuranFragment extends Fragment {
	private Spinner timeSpinner;
	private Spinner toneSpinner;
	View view;
	Resources res;

	FrameLayout done_button;
	FrameLayout cancel_button;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_alert_quran, container, false);

		done_button = (FrameLayout) view.findViewById(R.id.done_button);

		cancel_button = (FrameLayout) view.findViewById(R.id.cancel_button);

		timeSpinner = (Spinner) view.findViewById(R.id.timeSpinner);
		// SRC_ATOP paints white over the opaque pixels of each spinner's background drawable and
		// keeps its shape.
		timeSpinner
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);

		toneSpinner = (Spinner) view.findViewById(R.id.toneSpinner);
		toneSpinner
				.getBackground()
				.setColorFilter(
						getResources().getColor(R.color.white),
						PorterDuff.Mode.SRC_ATOP);

		// Done and cancel behave the same way, so changing either spinner has no effect on what
		// happens next.
		done_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.openFragment(getActivity(), new DashboardParentFragment());

			}
		});

		cancel_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.openFragment(getActivity(), new DashboardParentFragment());

			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

}
