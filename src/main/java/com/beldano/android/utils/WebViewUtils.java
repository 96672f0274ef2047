package com.beldano.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.webkit.WebView;

import androidx.annotation.RawRes;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.InputStream;
import java.util.Scanner;

public abstract class WebViewUtils {

	/**
	 * Loads HTML data into the web view with the assets folder as base URL,
	 * disabling forced dark mode where supported
	 * @param webView a container for the text
	 * @param html an HTML data string
	 */
	public static void loadData(WebView webView, String html) {
		// Forced dark is turned off only where the WebView supports the feature. Otherwise the
		// HTML loads unchanged.
		if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK))
			WebSettingsCompat.setForceDark(webView.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);

		// With the assets folder as the base URL, relative links such as "style.css" resolve to
		// asset files.
		webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}

	/**
	 * Loads HTML content from the raw resource and adds it to the specified StringBuilder
	 * @param context a context to get resources
	 * @param st a StringBuilder that will receive loaded HTML code
	 * @param resId a identifier of the resource in the raw dir
	 * @return true if file found and false otherwise
	 */
	public static boolean loadRawFile(Context context, StringBuilder st, @RawRes int resId) {
		try {
			parseStream(context.getResources().openRawResource(resId), st);
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * @param st a destination StringBuilder
	 */
	private static void parseStream(InputStream stream, StringBuilder st) {
		final String separator = System.lineSeparator();
		// Try-with-resources closes the Scanner and the raw stream it wraps.
		try(Scanner sc = new Scanner(stream, "UTF-8")) {
			while (sc.hasNextLine()) {
				// Every line, the last one included, gets the platform separator, so the original
				// line endings are not kept.
				st.append(sc.nextLine());
				st.append(separator);
			}
		}
	}
}
