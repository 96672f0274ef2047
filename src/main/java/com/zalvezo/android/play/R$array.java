/*
 * Holds one array resource id, named for common language codes.
 */
package com.zalvezo.android.play;

public abstract class R$array {
  public static int preference_common_language_codes = 2130903053;
}
