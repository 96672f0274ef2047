/*
 * Preference dialog listing the entries of a PreviewListPreference, each row showing a label, a
 * preview drawable or both, with the current entry checked. newInstance stores the preference key
 * in the arguments so the base class can find the preference. onBindDialogView copies the
 * selection and both lists from it and attaches the adapter. Tapping a row asks the change
 * listener, then tells the preference to update and closes the dialog.
 */
package com.beldano.android.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.beldano.android.ui.preference.PreviewListPreference;
import com.beldano.commonsrc.R;

import java.util.ArrayList;

public class PreviewListDialog extends PreferenceDialogFragmentCompat
{
	private ListView mList;
	/**
	 * Untyped lists from the preference; getView casts labels to CharSequence and previews to
	 * Drawable.
	 */
	private ArrayList mLabels = null;
	private ArrayList mPreviews = null;
	/**
	 * -1 means no row is checked.
	 */
	private int mSelected = -1;

	public static PreviewListDialog newInstance(String key)
	{
		PreviewListDialog fragment = new PreviewListDialog();
		Bundle bundle = new Bundle(1);
		// "key" is the argument name PreferenceDialogFragmentCompat reads to look up its
		// preference.
		bundle.putString("key", key);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	protected View onCreateDialogView(Context context)
	{
		// Inflated without a parent; the preference dialog framework places the view.
		return ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
				inflate(R.layout.preference_preview_list, null);
	}

	@Override
	protected void onBindDialogView(View view)
	{
		super.onBindDialogView(view);

		mList = (ListView)view.findViewById(R.id.list);

		//retrieve the information to be shown in the dialog
		DialogPreference preference = getPreference();
		// Only a PreviewListPreference supplies data; otherwise the fields keep their earlier
		// values.
		if(preference instanceof PreviewListPreference)
		{
			PreviewListPreference previewPreference = (PreviewListPreference)preference;
			mSelected = previewPreference.getSelected();
			mPreviews = previewPreference.getPreviews();
			mLabels = previewPreference.getLabels();
		}

		mList.setAdapter(new PreviewListPreferenceAdapter());
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View v, int position, long id)
			{
				// The position is recorded even if the change listener rejects it, and the dialog
				// closes either way.
				mSelected = position;

				Preference p = getPreference();
				if(p instanceof PreviewListPreference)
				{
					// A false result vetoes the change, so updateSettings is not called.
					boolean callChangeListener = p.callChangeListener(mSelected);
					if(callChangeListener)
					{
						((PreviewListPreference) p).updateSettings(mSelected);
					}
				}

				PreviewListDialog.this.getDialog().dismiss();
			}
		});
	}

	/**
	 * Nothing to do here: the selection was already applied in the item click handler.
	 */
	@Override
	public void onDialogClosed(boolean positiveResult)
	{

	}

	private class PreviewListPreferenceAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// For example, 3 previews and 5 labels give 5 rows, and rows 3 and 4 show text only.
			return Math.max(mPreviews.size(), mLabels.size());
		}

		@Override
		public Object getItem(int position)
		{
			// Rows are identified only by position, which the click handler uses directly.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows keep their old state, so the check mark and both visibilities are set
			// again below for every position.
			if(convertView == null)
				convertView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
						inflate(R.layout.preference_preview_list_row, parent, false);

			CheckedTextView title = (CheckedTextView)convertView.findViewById(R.id.title);
			title.setChecked(position == mSelected);
			if(position < mLabels.size())
			{
				title.setVisibility(View.VISIBLE);
				title.setText((CharSequence)mLabels.get(position));
			}
			else
				title.setVisibility(View.GONE);

			ImageView icon = (ImageView)convertView.findViewById(R.id.icon);
			if(position < mPreviews.size())
			{
				icon.setVisibility(View.VISIBLE);
				icon.setImageDrawable((Drawable) mPreviews.get(position));
			}
			else
				icon.setVisibility(View.GONE);

			return convertView;
		}
	}
}
