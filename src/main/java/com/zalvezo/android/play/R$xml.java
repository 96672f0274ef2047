package com.zalvezo.android.play;

/**
 * Holds one XML resource id, prefs_main, as a mutable static int.
 */
public abstract class R$xml {
  public static int prefs_main = 2132148232;
}
