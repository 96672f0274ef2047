/*
 * Holds string resource ids, most of them pref_notification_ and pref_ringtones_ keys sharing the
 * same seven suffixes.
 */
package com.zalvezo.android.play;

public abstract class R$string {
  /**
   * Four ids with unrelated names come before the preference keys.
   */
  public static int admob_banner_game_finished = 2131951661;
  
  public static int ck_brand = 2131951724;
  
  public static int ckp_site_about = 2131951733;
  
  public static int online_users_list = 2131952191;
  
  /**
   * Each pref_ringtones_ id is 9 above its pref_notification_ partner, for example 2131952260 and
   * 2131952269 for draw, but nothing enforces that, so pair them by name.
   */
  public static int pref_notification_draw_key = 2131952260;
  
  public static int pref_notification_game_started_key = 2131952262;
  
  public static int pref_notification_my_move_key = 2131952263;
  
  public static int pref_notification_observer_game_ended_key = 2131952264;
  
  public static int pref_notification_observer_game_started_key = 2131952265;
  
  public static int pref_notification_observer_move_made_key = 2131952266;
  
  public static int pref_notification_opp_move_key = 2131952267;
  
  /**
   * The seven ringtone ids follow the same suffix order as the notification ids above.
   */
  public static int pref_ringtones_draw_key = 2131952269;
  
  public static int pref_ringtones_game_started_key = 2131952271;
  
  public static int pref_ringtones_my_move_key = 2131952272;
  
  public static int pref_ringtones_observer_game_ended_key = 2131952273;
  
  public static int pref_ringtones_observer_game_started_key = 2131952274;
  
  public static int pref_ringtones_observer_move_made_key = 2131952275;
  
  public static int pref_ringtones_opp_move_key = 2131952276;
}
