/*
 * Builds the compass screen and ties one Compass to the fragment's lifecycle: onCreateView creates
 * it and hands it the two image views, then onResume calls start and onPause calls stop.
 */
package com.dravirel.prayerbuddy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravirel.prayerbuddy.R;

/**
 * Shows the compass rose and the qibla arrow that Compass turns while the screen is shown.
 */
public class QiblaCompassFragment extends Fragment {
	/**
	 * Created anew in every onCreateView, which runs before onResume and onPause use it.
	 */
	Compass compass;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qibla_compass, container, false);
		compass = new Compass(getActivity());
		// Both views are given to Compass here, before onResume first calls start.
		compass.CompassView = (ImageView) view.findViewById(R.id.compass);
		compass.arrowView = (ImageView) view.findViewById(R.id.arrow);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		compass.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		compass.stop();
	}
}
