/*
 * Holds the launcher icon's mipmap id as a mutable static int.
 */
package com.zalvezo.android.play;

public abstract class R$mipmap {
  public static int ic_launcher = 2131689472;
}
