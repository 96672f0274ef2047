/*
 * Writes and reads plain text on the system clipboard through ClipboardManager, and the two static
 * methods share no state.
 */
package com.beldano.android.utils;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

public abstract class ClipboardUtils {

	/**
	 * Copies a string to the clipboard as a plain text
	 */
	public static void copyPlainText(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Simple text", text);
		clipboard.setPrimaryClip(clip);
	}

	/**
	 * Get a plain text string, if this string exists
	 */
	public static String getPlainText(Context context) {
		String result = null;
		ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);

		if(clipboardManager.hasPrimaryClip()) {
			// Only the first item of the primary clip is read, and any later items are ignored.
			ClipData.Item clipData = clipboardManager.getPrimaryClip().getItemAt(0);

			// Text is taken from plain-text or HTML clips, HTML giving the item's text form, while
			// any other type leaves the result null.
			if(clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ||
					clipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
				result = clipData.getText().toString();
			}
		}
		return result;
	}
}
