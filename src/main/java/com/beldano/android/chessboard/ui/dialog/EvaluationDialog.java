/*
 * Shows an engine evaluation: an optional title, a sign, the score formatted by ChessUtils, a
 * description and a row of symbols sized to the score. Tapping anywhere in the layout dismisses
 * the dialog unless the fragment state is already saved.
 */
package com.beldano.android.chessboard.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.beldano.android.chessboard.utils.ChessUtils;
import com.beldano.android.chessboardlibrary.R;
import com.beldano.android.ui.dialogs.CommonDialogFragment;

public class EvaluationDialog extends CommonDialogFragment {
	
	public static EvaluationDialog newInstance(int score, String title, String sign, String description) {
		Bundle args = new Bundle();
		
		args.putInt("eval_value", score);
		args.putString("eval_title", title);
		args.putString("eval_sign", sign);
		args.putString("eval_desc", description);
		
		EvaluationDialog dialog = new EvaluationDialog();
		dialog.setArguments(args);
		
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the base class callback, since this dialog only displays values.
		setUseCallback(false);
	}

	@Override
	protected View onCreateLayout(LayoutInflater inflater, Bundle savedInstanceState) {
		int score = getArguments().getInt("eval_value", 0);
		// With the empty-string default, title stays non-null even when the key is missing or
		// null, so isEmpty below can be called on it.
		String title = getArguments().getString("eval_title", "");
		String sign = getArguments().getString("eval_sign");
		String description = getArguments().getString("eval_desc");
		
		View layout = inflater.inflate(R.layout.dialog_evaluation, null, false);
		
		TextView titleView = (TextView)layout.findViewById(R.id.dialog_evaluation_title);
		if (!title.isEmpty()) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		((TextView)layout.findViewById(R.id.dialog_evaluation_sign)).setText(sign);
		((TextView)layout.findViewById(R.id.dialog_evaluation_value)).setText(ChessUtils.INSTANCE.getValueString(score));
		((TextView)layout.findViewById(R.id.dialog_evaluation_description)).setText(description);
		String pieces = getPiecesText(score);
		if (pieces != null) {
			((TextView)layout.findViewById(R.id.dialog_evaluation_pieces)).setText(pieces);
		} else {
			layout.findViewById(R.id.dialog_evaluation_pieces).setVisibility(View.GONE);
		}
		
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fragment dismissed after its state is saved throws IllegalStateException, so a
				// tap in that window is ignored.
				if (!isStateSaved()) {
					dismiss();
				}
			}
		});
		
		return layout;
	}
	
	/**
	 * Counts whole hundreds of the absolute score and switches to coarser symbols as the count
	 * grows. For example, 250 gives two of the first symbol. -1500 gives 15, which is over 13, so
	 * (15+4)/9 = 2 of the second symbol. 13000 gives 130, then (134)/9 = 14, still over 13, so a
	 * single third symbol.
	 */
	private String getPiecesText(int score) {
		String result = "";
		int count = Math.abs(score) / 100;
		// Scores under 100 in either direction return null, and the caller hides the row.
		if (count == 0) {
			return null;
		}
		
		String piece = "\u00a7";
		
		if (count > 13) {
			count = (count + 4) / 9;
			piece = "\u00a3";
		}
		if (count > 13) {
			count = 1;
			piece = "\u00a2";
		}
		
		for (int i = 0; i < count; i++) {
			result += piece;
		}
		
		return result;
	}
}
