/*
 * Holds one raw resource id, named privacy_policy, as a mutable static int.
 */
package com.zalvezo.android.play;

public abstract class R$raw {
  public static int privacy_policy = 2131886093;
}
