/*
 * Holds one color resource id as a mutable static int.
 */
package com.zalvezo.android.play;

public abstract class R$color {
  public static int primary_color_container = 2131100452;
}
