/*
 * Holds one drawable resource id as a mutable static int field.
 */
package com.zalvezo.features.android.authorization;

public abstract class R$drawable {
  public static int ic_delete = 2131230949;
}
