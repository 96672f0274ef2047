/*
 * Builds a list preference of notification sounds from an optional default entry, an optional
 * silent entry, any entries a subclass adds, and every notification sound RingtoneManager finds.
 * Labels and values are collected in two parallel lists and copied into the ListPreference once,
 * at the end of the constructor. The current value is read from the app's shared preferences and
 * falls back to the system default notification sound.
 */
package com.beldano.android.ui.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

import com.beldano.android.Preferences;
import com.beldano.commonsrc.R;

import java.util.ArrayList;

/**
 * Search available notification sounds on the device
 */
@SuppressWarnings("WeakerAccess, unused")
public class CustomRingtonePreference extends ListPreference {
	private Context mContext;
	/**
	 * mEntries and mEntryValues must grow together so that index i of each describes the same
	 * sound, including any additions made in addCustomValues.
	 */
	protected ArrayList<String> mEntries = new ArrayList<>();
	protected ArrayList<String> mEntryValues = new ArrayList<>();

	public CustomRingtonePreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRingtonePreference);
		boolean showDefault = a.getBoolean(R.styleable.CustomRingtonePreference_showDefault, true);
		boolean showSilent = a.getBoolean(R.styleable.CustomRingtonePreference_showSilent, true);
		a.recycle();

		if(showDefault) {
			mEntries.add(mContext.getString(R.string.preference_ringtone_default));
			mEntryValues.add(getDefaultSound());
		}
		if(showSilent) {
			mEntries.add(mContext.getString(R.string.preference_ringtone_silent));
			// An empty value stands for silence.
			mEntryValues.add("");
		}

		// Order matters: custom values come after default and silent but before device sounds, and
		// everything must be added before setEntries copies the lists.
		addCustomValues();
		fillNotificationSounds();
		setEntries(mEntries.toArray(new String[0]));
		setEntryValues(mEntryValues.toArray(new String[0]));
	}

	/**
	 * Adds a description and settings value of the additional parameter
	 */
	protected void addCustomValues() {}

	public static String getDefaultSound() {
		return "content://settings/system/notification_sound";
	}

	@Override
	public String getValue() {
		SharedPreferences prefs = Preferences.getPreferences(getContext());
		// An unset key yields the default notification sound.
		return prefs.getString(getKey(), getDefaultSound());
	}

	/**
	 * Loads all available notification sounds of the device to the list
	 */
	private void fillNotificationSounds() {
		RingtoneManager ringtoneManager = new RingtoneManager(mContext);
		ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		Cursor cur = ringtoneManager.getCursor();

		while(cur.moveToNext()) {
			String id = cur.getString(RingtoneManager.ID_COLUMN_INDEX);
			String title = cur.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			String uriString = cur.getString(RingtoneManager.URI_COLUMN_INDEX);

			mEntries.add(title);
			// Each value is the cursor's collection URI plus "/" and the row id, so it addresses
			// one sound.
			mEntryValues.add(uriString + "/" + id);
		}
		cur.close();
	}
}
