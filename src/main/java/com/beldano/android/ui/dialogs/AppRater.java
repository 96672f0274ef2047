/*
 * Counts app usage in the "app_rater" shared preferences and decides whether a rating prompt is
 * due. Subclasses call incCounter with a counter name, which increments the stored count and asks
 * doCheckForPrompt for a verdict. That verdict is cached for isNeedToShow. getRateDialog builds
 * the prompt: "rate" and "never" set the dont_show_again flag, while "later" and cancel let the
 * subclass clear its counters. Once the flag is set, counting stops and isNeedToShow reports
 * false.
 */
package com.beldano.android.ui.dialogs;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.beldano.android.utils.ShareUtils;
import com.beldano.commonsrc.R;

public abstract class AppRater
{
	protected final Application mContext;
	/**
	 * Changed only by incCounter, so it reads false until a counter has been incremented.
	 */
	private boolean mNeedToShow = false;

	public AppRater(Application context)
	{
		mContext = context;
	}

	protected void incCounter(final String counterName)
	{
		if(mContext != null)
		{
			SharedPreferences prefs = mContext.getSharedPreferences("app_rater", 0);
			// The flag is only ever set to true here, so after that no count is stored and the
			// prompt is never requested again.
			if(prefs.getBoolean("dont_show_again", false))
			{
				mNeedToShow = false;
				return;
			}

			SharedPreferences.Editor editor = prefs.edit();

			// get existing value
			long counter = prefs.getLong(counterName, 0);
			// A missing key starts at 0, so the first call stores 1; a stored 4 becomes 5.
			counter++;

			editor.putLong(counterName, counter);
			// apply() updates the in-memory preferences at once, so checkForPrompt already sees
			// the new count.
			editor.apply();

			checkForPrompt();
		}
	}

	/**
	 * Returns null when no application context is held; the caller is responsible for showing the
	 * fragment.
	 */
	public AlertDialogFragment getRateDialog(final Context context)
	{
		if(mContext != null)
		{
			AlertDialogFragment dialog = new AlertDialogFragment();
			// The result of getApplicationTitle is formatted into the message text.
			dialog.setTitle(mContext.getString(R.string.dialog_rate_us_title))
					.setMessage(String.format(mContext.getString(R.string.dialog_rate_us_text), getApplicationTitle()))
					.setPositiveButton(mContext.getString(R.string.dialog_rate_us_now),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface di, int i)
								{
									// The flag is set before the launch, so the prompt stays off
									// even if opening the store fails.
									setDontShowAgain();
									try
									{
										context.startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("market://details?id=" + mContext.getApplicationInfo().packageName)));
									}
									catch(ActivityNotFoundException e)
									{
										// When no app handles the market scheme, the web details
										// page for the same package is passed to
										// ShareUtils.shareIntent instead.
										ShareUtils.shareIntent(context, new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getApplicationInfo().packageName)));
									}

									di.dismiss();
								}
							})
					.setNegativeButton(mContext.getString(R.string.dialog_rate_us_never),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface di, int i)
								{
									setDontShowAgain();
									di.dismiss();
								}
							}
					)
					.setNeutralButton(mContext.getString(R.string.dialog_rate_us_later),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface di, int i)
								{
									// Resetting through the subclass lets the prompt come back
									// once the counters grow again.
									clearCounters();
									di.dismiss();
								}
							}
					)
					.setOnCancelListener(new DialogInterface.OnCancelListener()
					{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							// Cancelling the dialog is treated the same as "later".
							clearCounters();
						}
					});

			return dialog;
		}

		return null;
	}

	private void setDontShowAgain()
	{
		if(mContext != null)
		{
			SharedPreferences prefs = mContext.getSharedPreferences("app_rater", 0);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("dont_show_again", true);
			editor.apply();
		}
	}

	private void clearCounters()
	{
		if(mContext != null)
		{
			SharedPreferences prefs = mContext.getSharedPreferences("app_rater", 0);
			SharedPreferences.Editor editor = prefs.edit();
			doClearCounters(editor);
			editor.apply();
		}
	}

	private void checkForPrompt()
	{
		if(mContext != null)
		{
			SharedPreferences prefs = mContext.getSharedPreferences("app_rater", 0);
			mNeedToShow = doCheckForPrompt(prefs);
		}
	}

	public boolean isNeedToShow()
	{
		return mNeedToShow;
	}

	/**
	 * Subclass hooks: the app name for the message, which counters to reset, and when the prompt
	 * is due.
	 */
	protected abstract String getApplicationTitle();
	protected abstract void doClearCounters(SharedPreferences.Editor editor);
	protected abstract boolean doCheckForPrompt(SharedPreferences prefs);
}
