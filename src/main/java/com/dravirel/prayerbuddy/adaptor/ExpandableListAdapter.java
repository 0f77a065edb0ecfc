/*
 * Binds a list of UserPrayerAlert objects to rows that each have an enable checkbox, a
 * ring/vibrate button and a tone spinner, and writes the user's changes straight back into those
 * objects. getView reads each object's alarm flag, alert type and tone id to set the row, and
 * every listener changes a field and then relies on notifyDataSetChanged so getView redraws from
 * the new values. In ring mode, tapping the spinner's frame opens showFilterDialog, whose radio
 * buttons go through clearAll to preview a sound in the shared mediaPlayer field, and whose apply
 * button stores the chosen tone id. The checkbox, button and frame handlers also set the static
 * AlertSalatFragment.flag.
 */
package com.dravirel.prayerbuddy.adaptor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.dravirel.prayerbuddy.R;
import com.dravirel.prayerbuddy.fragment.AlertSalatFragment;
import com.dravirel.prayerbuddy.model.UserPrayerAlert;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Raw list of UserPrayerAlert objects indexed by row position; the listeners look entries up
	 * again by position when they fire instead of keeping the object bound at draw time.
	 */
	private ArrayList data;

	/**
	 * Static, so it is shared by every instance and replaced by each constructor call.
	 */
	private static LayoutInflater inflater = null;
	public Resources res;
	/**
	 * Holds the radio buttons of the most recently opened tone dialog; clearAll reads these
	 * fields, so it only works after showFilterDialog has assigned them.
	 */
	RadioButton tone1;
	RadioButton tone2;
	RadioButton tone3;
	RadioButton tone4;
	RadioButton tone5;
	/**
	 * Overwritten on every getView call; the listeners do not read it and fetch their own object
	 * from data.
	 */
	UserPrayerAlert alertData = null;
	int i = 0;
	/**
	 * The current sound preview, created in clearAll and stopped on each radio click, on apply and
	 * on dismiss.
	 */
	MediaPlayer mediaPlayer = null;

	public ExpandableListAdapter(Activity a, ArrayList d, Resources resLocal) {

		activity = a;
		data = d;
		res = resLocal;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {

		if (data.size() <= 0)
			return 0;
		return data.size();
	}

	/**
	 * Returns the boxed position, not the UserPrayerAlert; callers that need the object must read
	 * data themselves.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		final ViewHolder holder;
		if (convertView == null) {
		
			vi = inflater.inflate(R.layout.item_alert_setting,
					parent,false);
			holder = new ViewHolder();
			holder.item_enabler_checkbox = (CheckBox) vi
					.findViewById(R.id.item_enabler_checkbox);
			holder.actionTone = (Button) vi.findViewById(R.id.actionTone);
			holder.toneSpinner = (Spinner) vi.findViewById(R.id.toneSpinner);
			holder.frameSpinner = (FrameLayout) vi
					.findViewById(R.id.frameSpinner);
			// The white tint is only a starting point, since enableTone or disableTone replaces it
			// for every row whose alarm is on or off.
			holder.toneSpinner
					.getBackground()
					.setColorFilter(
							activity.getResources().getColor(R.color.white),
							PorterDuff.Mode.SRC_ATOP);
			// The spinner does not take taps itself, so they reach the surrounding frame, whose
			// listener opens the tone dialog instead of the spinner's own dropdown.
			holder.toneSpinner.setClickable(false);

			vi.setTag(holder);

		} else {
			holder = (ViewHolder) vi.getTag();
		}

		if (data.size() > 0) {

			alertData = null;
			alertData = (UserPrayerAlert) data.get(position);
			// The label comes from the position, not from the object's prayer id; only positions 0
			// to 4 are given a name.
			if (position == 0) {
				holder.item_enabler_checkbox.setText(activity
						.getString(R.string.fajr));
			} else if (position == 1) {
				holder.item_enabler_checkbox.setText(activity
						.getString(R.string.dhuhr));
			} else if (position == 2) {
				holder.item_enabler_checkbox.setText(activity
						.getString(R.string.asr));
			} else if (position == 3) {
				holder.item_enabler_checkbox.setText(activity
						.getString(R.string.maghrib));
			} else if (position == 4) {
				holder.item_enabler_checkbox.setText(activity
						.getString(R.string.ishaa));
			}

			// This is attached before setChecked below, so a programmatic check change on a
			// recycled row also fires it for this position; isShown limits setting the flag to a
			// checkbox that is actually on screen.
			holder.item_enabler_checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							UserPrayerAlert alertData = (UserPrayerAlert) data
									.get(position);
							// A checked box is stored as 1 and an unchecked box as 0.
							int alarmstatus = 0;
							if (isChecked) {
								alarmstatus = 1;
								alertData.SetAlarm(alarmstatus);
							} else {
								alarmstatus = 0;
								alertData.SetAlarm(alarmstatus);
							}

							if (buttonView.isShown()) {
								Log.i("tag", "Calling Checked Changed");
								AlertSalatFragment.flag = true;
							}

							// The redraw makes the button alpha and the spinner state follow the
							// new alarm value.
							notifyDataSetChanged();
						}
					});

			// An alarm value of 0 means off: the button loses its listener and fades to 0.3 alpha,
			// and the spinner and its frame are disabled.
			if (alertData.GetAlarm() == 0) {

				holder.item_enabler_checkbox.setChecked(false);
				holder.actionTone.setOnClickListener(null);
				holder.actionTone.setAlpha(0.3f);
				disableTone(holder.toneSpinner, holder.frameSpinner);
			} else {

				holder.item_enabler_checkbox.setChecked(true);
				holder.actionTone.setAlpha(1.0f);

				// Alert type 1 means vibrate, and every other value is shown as ring with the
				// spinner enabled.
				if (alertData.GetAlertType() == 1) {
					holder.actionTone.setText(activity
							.getString(R.string.vibrate));
					disableTone(holder.toneSpinner, holder.frameSpinner);

					holder.frameSpinner.setOnClickListener(null);
				} else {
					holder.actionTone.setText(activity
							.getString(R.string.ring));
					enableTone(holder.toneSpinner, holder.frameSpinner);
					// Tone ids map to spinner indices shifted by one, for example tone 3 selects
					// index 2; ids above 5 leave the current selection as it is.
					if (alertData.GetToneId() <= 5) {
						holder.toneSpinner
								.setSelection(alertData.GetToneId() - 1);
					}
					holder.frameSpinner.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertSalatFragment.flag = true;
							UserPrayerAlert dataAlert = (UserPrayerAlert) data
									.get(position);
							showFilterDialog(position, dataAlert);
						}
					});
				}

				// Toggles on the button's current text: a button reading ring switches the alert
				// to type 1 (vibrate), and anything else switches it to type 2, which the redraw
				// then shows as ring.
				holder.actionTone.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertSalatFragment.flag = true;
						UserPrayerAlert dataAlert = (UserPrayerAlert) data
								.get(position);
						if (holder.actionTone.getText().equals(
								activity.getString(R.string.ring))) {
							dataAlert.SetAlertType(1);
						} else {
							dataAlert.SetAlertType(2);
						}
						notifyDataSetChanged();
					}
				});
			}
		}
		return vi;
	}

	/**
	 * Caches a row's child views once per inflated view, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {

		public CheckBox item_enabler_checkbox;
		public Button actionTone;
		Spinner toneSpinner;
		FrameLayout frameSpinner;
	}

	/**
	 * The frame's clickability follows the spinner's enabled state, so the dialog opens only while
	 * the tone can be changed.
	 */
	private void enableTone(Spinner spinner, FrameLayout frameSpinner) {
		frameSpinner.setClickable(true);
		spinner.setAlpha(1.0f);
		spinner.getBackground().setColorFilter(
				activity.getResources().getColor(R.color.darkwhite),
				PorterDuff.Mode.SRC_ATOP);
		spinner.setEnabled(true);
		spinner.invalidate();
	}

	private void disableTone(Spinner spinner, FrameLayout frameSpinner) {
		frameSpinner.setClickable(false);
		spinner.setAlpha(0.5f);
		spinner.getBackground().setColorFilter(
				activity.getResources().getColor(R.color.dark_grey),
				PorterDuff.Mode.SRC_ATOP);
		spinner.setEnabled(false);
		spinner.invalidate();
	}

	/**
	 * Builds a new full-screen dialog on each call and points the tone fields at its radio
	 * buttons. The apply button saves the chosen tone into userPrayerAlert, and any dismissal
	 * stops the preview and redraws the list.
	 */
	private void showFilterDialog(final int groupPosition,
			final UserPrayerAlert userPrayerAlert) {
		final Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				R.color.dialog_background);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setContentView(R.layout.dialog_select_tone);

		Button dialogYesButton = (Button) dialog.findViewById(R.id.apply_button);
		tone1 = (RadioButton) dialog.findViewById(R.id.tone1);
		tone2 = (RadioButton) dialog.findViewById(R.id.tone2);
		tone3 = (RadioButton) dialog.findViewById(R.id.tone3);
		tone4 = (RadioButton) dialog.findViewById(R.id.tone4);
		tone5 = (RadioButton) dialog.findViewById(R.id.tone5);

		// Each radio button stops the running preview and passes its own label to clearAll, which
		// matches it against the athan string resources, so the label texts must equal those
		// strings.
		tone1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				RadioButton cb = (RadioButton) v;
				String buttonText = cb.getText().toString();
				clearAll(buttonText);
			}
		});
		tone2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				RadioButton cb = (RadioButton) v;
				String buttonText = cb.getText().toString();
				clearAll(buttonText);
			}
		});
		tone3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				RadioButton cb = (RadioButton) v;
				String buttonText = cb.getText().toString();
				clearAll(buttonText);
			}
		});
		tone4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				RadioButton cb = (RadioButton) v;
				String buttonText = cb.getText().toString();
				clearAll(buttonText);
			}
		});
		tone5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				RadioButton cb = (RadioButton) v;
				String buttonText = cb.getText().toString();
				clearAll(buttonText);
			}
		});
		try {
			// Preselects the saved tone of the entry whose prayer id is groupPosition + 1, for
			// example row 2 matches prayer id 3; a tone outside 1 to 5 checks tone1, and if no
			// entry matches, no button is checked.
			for (int i = 0; i < data.size(); i++) {
				UserPrayerAlert upa = (UserPrayerAlert) data.get(i);
				if (upa.GetPrayerId() == (groupPosition + 1)) {
					switch (upa.GetToneId()) {
					case 1:
						tone1.setChecked(true);
						break;
					case 2:
						tone2.setChecked(true);
						break;
					case 3:
						tone3.setChecked(true);
						break;
					case 4:
						tone4.setChecked(true);
						break;
					case 5:
						tone5.setChecked(true);
						break;
					default:
						tone1.setChecked(true);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialogYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no radio button is checked, tone id 0 is saved.
				int tone_id = 0;

				if (tone1.isChecked()) {
					tone_id = 1;

				} else if (tone2.isChecked()) {
					tone_id = 2;

				} else if (tone3.isChecked()) {
					tone_id = 3;

				} else if (tone4.isChecked()) {
					tone_id = 4;

				} else if (tone5.isChecked()) {
					tone_id = 5;
				}
				try {

					// The tone goes into the object passed in when the dialog opened, which was
					// fetched by position, not into the entry matched by prayer id above.
					userPrayerAlert.SetToneId(tone_id);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
				// Dismissing runs the dismiss listener, which stops the preview again and redraws
				// the list so the spinner shows the new tone.
				dialog.dismiss();
			}
		});

		ImageView dialogNoButton = (ImageView) dialog
				.findViewById(R.id.close_button);

		// Closing does not save anything; radio clicks only preview sounds, so the stored tone
		// stays as it was.
		dialogNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
			}
		});
		dialog.show();
	}

	/**
	 * Unchecks all five buttons, then checks the one whose label equals the given text and loads
	 * the matching raw sound, for example the athan_iran label checks tone3 and loads sound_03.
	 */
	public void clearAll(String text) {
		tone1.setChecked(false);
		tone2.setChecked(false);
		tone3.setChecked(false);
		tone4.setChecked(false);
		tone5.setChecked(false);
		// the stopped preview is released before the next one is made
		if (mediaPlayer != null)
			mediaPlayer.release();
		if (text.equals(activity.getString(R.string.athan_turkey))) {
			tone1.setChecked(true);
			mediaPlayer = MediaPlayer.create(activity, R.raw.sound_01);
		} else if (text.equals(activity.getString(R.string.athan_egypt))) {
			mediaPlayer = MediaPlayer.create(activity, R.raw.sound_02);
			tone2.setChecked(true);
		} else if (text.equals(activity.getString(R.string.athan_iran))) {
			mediaPlayer = MediaPlayer.create(activity, R.raw.sound_03);
			tone3.setChecked(true);
		} else if (text.equals(activity.getString(R.string.athan_makkah))) {
			mediaPlayer = MediaPlayer.create(activity, R.raw.sound_04);
			tone4.setChecked(true);
		} else if (text.equals(activity.getString(R.string.athan_madinah))) {
			mediaPlayer = MediaPlayer.create(activity, R.raw.sound_05);
			tone5.setChecked(true);
		}
		mediaPlayer.start();
	}
}
