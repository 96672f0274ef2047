package com.beldano.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.beldano.commonsrc.R;

/**
 * Hands texts, links and e-mails to other apps; without one that takes them a message is shown.
 */
public abstract class ShareUtils {

	public static void sharePgn(Context context, String pgn) {
		sharePlainText(context, pgn);
	}

	public static void sharePlainText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent(context, Intent.createChooser(intent, context.getString(R.string.share_select_title)));
	}

	/**
	 * Opens the link in an app that shows it (a browser).
	 */
	public static void shareUrl(Context context, String url) {
		shareIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void shareTextToEmail(Context context, String[] emails, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, emails);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		shareIntent(context, Intent.createChooser(intent, context.getString(R.string.share_email_title)));
	}

	public static void shareIntent(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.share_no_intent_handler_found, Toast.LENGTH_SHORT).show();
		}
	}
}
