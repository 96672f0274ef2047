/*
 * Holds one raw resource id, for the privacy policy file.
 */
package com.zalvezo.features.android.authorization;

public abstract class R$raw {
  public static int privacy_policy = 2131886093;
}
