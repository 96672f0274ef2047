package com.beldano.android.utils;

public abstract class DialogUtils {
	/**
	 * return integer value of number from string or default if conversion fails
	 */
	public static int getIntegerDefault(String number, int def) {
		int res = 0;
		try {
			// Null or non-numeric input, such as "12a" or " 7", yields def.
			res = Integer.valueOf(number);
		} catch (NumberFormatException e) {
			res = def;
		}
		return res;
	}
}
