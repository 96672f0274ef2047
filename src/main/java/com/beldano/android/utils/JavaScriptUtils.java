package com.beldano.android.utils;

import android.webkit.WebView;

/**
 * Runs scripts in a page loaded into a WebView.
 */
public abstract class JavaScriptUtils {

	/**
	 * @param script a script made by JSHelper.formatHtml.
	 */
	public static void runJavaScript(WebView webView, String script) {
		webView.loadUrl(script);
	}

	public static class JSHelper {
		/**
		 * Makes a javascript: URL that runs the script in the loaded page.
		 */
		public static String formatHtml(String script) {
			return "javascript:" + script;
		}

		/**
		 * Escapes text for a single-quoted JavaScript literal. '%' is written as \x25 too, since
		 * the javascript: URL is percent-decoded before it runs.
		 */
		public static String formatString(String text) {
			return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n")
					.replace("\r", "\\r").replace("%", "\\x25");
		}
	}
}
