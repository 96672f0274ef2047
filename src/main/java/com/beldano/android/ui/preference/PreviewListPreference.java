package com.beldano.android.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import com.beldano.android.Preferences;
import com.beldano.commonsrc.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dialog with preview
 */
@SuppressWarnings("WeakerAccess, unused")
public class PreviewListPreference extends DialogPreference {
	protected final ArrayList<Drawable> mPreviews = new ArrayList<>();
	protected final ArrayList<String> mLabels = new ArrayList<>();
	private int mSelected = -1;

	public PreviewListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		initLabels(context, attrs);
		initPreviews(context, attrs);

		// get saved element
		SharedPreferences prefs = Preferences.getPreferences(context);
		// The index is stored as a string. A missing key reads as index 0, and a stored value that
		// is not a number throws NumberFormatException here.
		mSelected = Integer.valueOf(prefs.getString(this.getKey(), "0"));

		// This must run after labels and previews are filled, because it checks the index against
		// their sizes.
		updatePreferenceView();

		this.setPositiveButtonText(null);
	}

	/**
	 * Initializes list of labels with values from specified string array
	 * @param context a context to get resources
	 * @param attrs attributes set
	 */
	private void initLabels(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreviewListPreference);
		int id = a.getResourceId(R.styleable.PreviewListPreference_labels, -1);

		// getResourceId returns -1 when the attribute is absent, which leaves the label list
		// empty.
		if (id >= 0) {
			String[] labels = context.getResources().getStringArray(id);
			Collections.addAll(mLabels, labels);
		}
		a.recycle();
	}

	/**
	 * Initializes list of iconic previews; does nothing by default
	 * @param context a context to get resources
	 * @param attrs attributes set
	 */
	protected void initPreviews(Context context, AttributeSet attrs) {}

	/**
	 * Sets a selected value to the specified and updates the preference view elements
	 * @param selected value to set
	 */
	public void updateSettings(int selected) {
		// The index is written as a string, matching how the constructor reads it back.
		mSelected = selected;
		SharedPreferences.Editor editor = Preferences.getPreferences(getContext()).edit();
		editor.putString(this.getKey(), String.valueOf(selected));
		editor.apply();

		updatePreferenceView();
		notifyChanged();
	}

	/**
	 * Updates the preference view elements, like icon and summary, depending on the selected value
	 */
	protected void updatePreferenceView() {
		// if the selected value doesn't exist in the list, then set it to 0
		if(mSelected > 0 && mSelected >= Math.max(mLabels.size(), mPreviews.size())) {
			// Index 0 is never reset, so with both lists empty it stays 0 and gets a null icon and
			// summary below. The reset goes through updateSettings, which re-enters this method
			// once with index 0.
			mSelected = 0;
			updateSettings(mSelected);
		}

		// Labels and previews may differ in length, so each one is looked up only when the index
		// is within its own list.
		if(mSelected < mPreviews.size())
			setIcon(mPreviews.get(mSelected));
		else
			setIcon(null);

		if(mSelected < mLabels.size())
			setSummary(mLabels.get(mSelected));
		else
			setSummary(null);
	}

	/**
	 * Get index of the selected element
	 */
	public int getSelected() {
		return mSelected;
	}

	/**
	 * Returns the live list rather than a copy, so callers' changes affect this preference.
	 */
	public ArrayList getLabels() {
		return mLabels;
	}

	public ArrayList getPreviews() {
		return mPreviews;
	}
}
