/*
 * Holds the layout resource ids for one dialog, three screens and one list item, as mutable static
 * ints.
 */
package com.zalvezo.features.android.authorization;

public abstract class R$layout {
  public static int dialog_reset_password = 2131492946;

  public static int fragment_authorization = 2131492950;

  public static int fragment_login = 2131492962;

  public static int fragment_register = 2131492968;

  public static int item_user_account = 2131492986;
}
