/*
 * Holds six menu resource ids whose values rise with the names but skip, for example 2131623937
 * then 2131623939.
 */
package com.zalvezo.android.play;

public abstract class R$menu {
  public static int common_menu = 2131623937;
  
  public static int engines_actions = 2131623939;
  
  public static int history_menu = 2131623941;
  
  public static int local_game = 2131623942;
  
  public static int local_game_actions = 2131623943;
  
  public static int online_game_menu = 2131623946;
}
