/*
 * Collects an alert dialog's settings through chained setters that only store values and return
 * the fragment, then builds the real dialog from them in onCreateDialog. Each stored part is
 * handed to a MaterialAlertDialogBuilder only when it was set. A subclass can add its own view
 * through getCustomView. When the alpha differs from 255, the window background is replaced by a
 * translucent holo frame chosen by night mode. Setters must run before the dialog is built,
 * because the fields are read only at that moment.
 */
package com.beldano.android.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * AlertDialogFragment class - Common alert dialog fragment to show various information.
 */
public class AlertDialogFragment extends CommonDialogFragment
{
	/**
	 * -1 marks "no icon", and onCreateDialog skips setIcon for it.
	 */
	private int mIcon = -1;
	private CharSequence mTitle = null;
	private CharSequence mMessage = null;
	/**
	 * Each button stays null until its setter runs, and null buttons are not added to the builder.
	 */
	private ButtonInfo mPositiveButton = null;
	private ButtonInfo mNegativeButton = null;
	private ButtonInfo mNeutralButton = null;
	private DialogInterface.OnCancelListener mOnCancelListener = null;
	/**
	 * Holds the item array with its click listener; it is applied only when non-null.
	 */
	private ItemsInfo mItems = null;
	private ListAdapter mAdapter = null;
	private DialogInterface.OnClickListener mOnClickListener = null;
	/**
	 * 255 is fully opaque and means the window background is left unchanged; any other value
	 * triggers setAlpha(Dialog).
	 */
	private int mAlpha = 255;

	/**
	 * Sets icon resource of the dialog.
	 */
	public AlertDialogFragment setIcon(int icon)
	{
		// Only stored here; the value takes effect when onCreateDialog next builds the dialog.
		mIcon = icon;
		return this;
	}

	/**
	 * Sets title of the dialog.
	 */
	public AlertDialogFragment setTitle(CharSequence title)
	{
		mTitle = title;
		return this;
	}

	/**
	 * Sets message of the dialog.
	 */
	public AlertDialogFragment setMessage(CharSequence message)
	{
		mMessage = message;
		return this;
	}

	/**
	 * Sets positive button.
	 */
	public AlertDialogFragment setPositiveButton(String text, DialogInterface.OnClickListener listener)
	{
		// Caption and listener are kept together, and a second call replaces the earlier button.
		mPositiveButton = new ButtonInfo(text, listener);
		return this;
	}

	/**
	 * Sets negative button.
	 */
	public AlertDialogFragment setNegativeButton(String text, DialogInterface.OnClickListener listener)
	{
		mNegativeButton = new ButtonInfo(text, listener);
		return this;
	}

	/**
	 * Sets neutral button.
	 */
	public AlertDialogFragment setNeutralButton(String text, DialogInterface.OnClickListener listener)
	{
		mNeutralButton = new ButtonInfo(text, listener);
		return this;
	}

	/**
	 * Sets the cancel listener.
	 */
	public AlertDialogFragment setOnCancelListener(DialogInterface.OnCancelListener listener)
	{
		mOnCancelListener = listener;
		return this;
	}

	/**
	 * Sets the items to display.
	 */
	public AlertDialogFragment setItems(CharSequence[] items, DialogInterface.OnClickListener listener)
	{
		mItems = new ItemsInfo(items, listener);
		return this;
	}

	/**
	 * Sets the list adapter.
	 */
	public AlertDialogFragment setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener)
	{
		// The listener is kept in its own field and passed along with the adapter when the dialog
		// is built.
		mAdapter = adapter;
		mOnClickListener = listener;
		return this;
	}

	/**
	 * Sets the alpha value of dialog window.
	 */
	public AlertDialogFragment setAlpha(int alpha)
	{
		// Later handed to Drawable.setAlpha on the frame background; leaving it at 255 skips that
		// step.
		mAlpha = alpha;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Turns off the superclass callback setting before its onCreate runs.
		setUseCallback(false);

		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

		// Optional parts are added one by one only when set, so unset ones keep the builder's
		// defaults.
		if(mIcon != -1)
		{
			builder.setIcon(mIcon);
		}

		if(mTitle != null)
		{
			builder.setTitle(mTitle);
		}

		if(mMessage != null)
		{
			builder.setMessage(mMessage);
		}

		if(mPositiveButton != null)
		{
			builder.setPositiveButton(mPositiveButton.Caption, mPositiveButton.Listener);
		}

		if(mNegativeButton != null)
		{
			builder.setNegativeButton(mNegativeButton.Caption, mNegativeButton.Listener);
		}

		if(mNeutralButton != null)
		{
			builder.setNeutralButton(mNeutralButton.Caption, mNeutralButton.Listener);
		}

		if(mItems != null)
		{
			builder.setItems(mItems.Items, mItems.Listener);
		}

		if(mAdapter != null)
		{
			builder.setAdapter(mAdapter, mOnClickListener);
		}

		// Null from getCustomView means no custom view is set on the builder.
		View view = getCustomView();
		if(view != null)
		{
			builder.setView(view);
		}

		AlertDialog dialog = builder.create();

		// For example, setAlpha(128) gives a half-transparent frame, while the default 255 leaves
		// the theme background in place.
		if(mAlpha != 255)
			setAlpha(dialog);

		return dialog;
	}

	/**
	 * Picks the dark or light holo frame to match the current night mode, makes it translucent and
	 * sets it as the window background.
	 */
	private void setAlpha(Dialog dialog)
	{
		try
		{
			Resources res = getResources();

			int themeBgId;
			// Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits; only NIGHT_YES
			// selects the dark frame.
			if ((res.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)
				themeBgId = android.R.drawable.dialog_holo_dark_frame;
			else
				themeBgId = android.R.drawable.dialog_holo_light_frame;

			// mutate() gives this drawable its own state, so changing its alpha does not alter
			// other users of the same resource.
			Drawable dr = ContextCompat.getDrawable(getActivity(), themeBgId).mutate();
			dr.setAlpha(mAlpha); // valid range is 0-255

			Window window = dialog.getWindow();
			window.setBackgroundDrawable(dr);

		}
		catch(Resources.NotFoundException e)
		{
			// Frame drawable missing: the dialog keeps its default background.
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		// The caller's listener runs before the superclass handles the cancel.
		if(mOnCancelListener != null)
			mOnCancelListener.onCancel(dialog);

		super.onCancel(dialog);
	}

	/**
	 * Override this to provide a custom view if needed.
	 *
	 * @return - The view to show
	 */
	public View getCustomView()
	{
		// The base version supplies no view; subclasses override it to add one.
		return null;
	}

	/**
	 * Pairs a button caption with its click listener until the builder receives them.
	 */
	private static class ButtonInfo
	{
		public final String Caption;
		public final DialogInterface.OnClickListener Listener;

		public ButtonInfo(String caption, DialogInterface.OnClickListener listener)
		{
			Caption = caption;
			Listener = listener;
		}
	}

	/**
	 * Pairs the list entries with the listener called when one is tapped.
	 */
	private static class ItemsInfo
	{
		public final CharSequence[] Items;
		public final DialogInterface.OnClickListener Listener;

		public ItemsInfo(CharSequence[] items, DialogInterface.OnClickListener listener)
		{
			Items = items;
			Listener = listener;
		}
	}
}
