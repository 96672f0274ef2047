package com.zalvezo.android.play;

/**
 * Lists layout resource ids as public static non-final ints, grouped by the name prefixes
 * activity_, dialog_, fragment_ and item_. Values rise with the alphabetical names but leave gaps,
 * such as 2131492895 for activity_engine followed by 2131492897 for activity_local_game, so no id
 * follows from its neighbour's.
 */
public abstract class R$layout {
  public static int activity_about = 2131492892;
  
  public static int activity_authorization = 2131492893;
  
  public static int activity_browse_game = 2131492894;
  
  public static int activity_engine = 2131492895;
  
  public static int activity_local_game = 2131492897;
  
  public static int activity_main = 2131492898;
  
  public static int activity_online_game = 2131492902;
  
  public static int activity_settings = 2131492905;
  
  /**
   * Six dialog_ ids; dialog_play_engine_game, dialog_play_local_game and dialog_play_online are
   * consecutive, 2131492941 to 2131492943.
   */
  public static int dialog_change_user = 2131492931;
  
  public static int dialog_list = 2131492938;
  
  public static int dialog_play_engine_game = 2131492941;
  
  public static int dialog_play_local_game = 2131492942;
  
  public static int dialog_play_online = 2131492943;
  
  public static int dialog_rating_info = 2131492945;
  
  public static int fragment_account = 2131492949;
  
  public static int fragment_history = 2131492960;
  
  public static int fragment_online_users = 2131492966;
  
  public static int fragment_play = 2131492967;
  
  public static int fragment_saved_games = 2131492969;
  
  /**
   * Nine item_ ids close the table, the last being item_user_account at 2131492986.
   */
  public static int item_choose_avatar = 2131492973;
  
  public static int item_common_challenge = 2131492974;
  
  public static int item_current_game = 2131492977;
  
  public static int item_default_challenge = 2131492978;
  
  public static int item_my_challenge = 2131492980;
  
  public static int item_online_user = 2131492982;
  
  public static int item_personal_challenge = 2131492983;
  
  public static int item_saved_game = 2131492984;
  
  public static int item_user_account = 2131492986;
}
