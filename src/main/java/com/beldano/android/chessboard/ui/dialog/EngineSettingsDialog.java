/*
 * Shows a dialog with depth and time fields and an infinite-analysis checkbox, filled from the
 * fragment arguments. Ticking the checkbox disables both fields. Save reads the fields, falls back
 * to the starting values for each one, and sends code 4 with an EngineSettingsData to the
 * inherited callback handler. Cancel sends code 5 with no payload. Both buttons then dismiss the
 * dialog.
 */
package com.beldano.android.chessboard.ui.dialog;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.beldano.android.chessboard.ui.data.EngineSettingsData;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.dialogs.CommonDialogFragment;
import com.beldano.android.utils.DialogUtils;

public class EngineSettingsDialog extends CommonDialogFragment {

	private EditText mDepthInputField;
	private EditText mTimeInputField;
	private CheckBox mInfiniteAnalysis;
	
	/**
	 * Puts the defaults in the argument bundle under the keys that onCreateLayout reads back, so
	 * they come back when the fragment is recreated.
	 */
	public static EngineSettingsDialog getInstance(int defaultDepth, int defaultTime, boolean infinite) {
		EngineSettingsDialog dialog = new EngineSettingsDialog();
		Bundle args = new Bundle();
		args.putInt("ed_depth", defaultDepth);
		args.putInt("ed_time", defaultTime);
		args.putBoolean("ed_infinite", infinite);
		dialog.setArguments(args);
		dialog.setStyle(STYLE_NO_TITLE, 0);

		return dialog;
	}
	
	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_engine_settings, null, false);

		// These are final because the save listener uses them as fallbacks when a field cannot be
		// read as an integer.
		final int depth = getArguments().getInt("ed_depth");
		final int time = getArguments().getInt("ed_time");
		boolean infinite = getArguments().getBoolean("ed_infinite");
		
		mDepthInputField = (EditText)v.findViewById(R.id.engine_settings_depth);
		mTimeInputField = (EditText)v.findViewById(R.id.engine_settings_time);
		mInfiniteAnalysis = (CheckBox)v.findViewById(R.id.engine_settings_infinite_analysis);

		mDepthInputField.setText(String.valueOf(depth));
		mTimeInputField.setText(String.valueOf(time));
		
		mInfiniteAnalysis.setChecked(infinite);
		
		// Sets the starting enabled state to match the checkbox, because the click listener only
		// runs on later clicks.
		mDepthInputField.setEnabled(!infinite);
		mTimeInputField.setEnabled(!infinite);

		v.findViewById(R.id.engine_settings_infinite_analysis).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the checkbox after the click has toggled it, so the fields follow its new
				// state.
				mDepthInputField.setEnabled(!mInfiniteAnalysis.isChecked());
				mTimeInputField.setEnabled(!mInfiniteAnalysis.isChecked());
			}
		});
		
		v.findViewById(R.id.engine_settings_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message.obtain(callback, 5).sendToTarget();
				dismiss();
			}
		});
		
		v.findViewById(R.id.engine_settings_save).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String depthText = mDepthInputField.getText().toString();
				String timeText = mTimeInputField.getText().toString();
				boolean infinite = mInfiniteAnalysis.isChecked();

				// Each value falls back on its own, so a cleared depth field with a valid time
				// gives the old depth and the new time.
				int newDepth = DialogUtils.getIntegerDefault(depthText, depth);
				int newTime = DialogUtils.getIntegerDefault(timeText, time);

				EngineSettingsData data = new EngineSettingsData(newDepth, newTime, infinite);

				// Sends the message before dismissing, so the callback gets the settings even as
				// the fragment closes.
				Message.obtain(callback, 4, data).sendToTarget();
				dismiss();
			}
		});
		
		return v;
	}

}
