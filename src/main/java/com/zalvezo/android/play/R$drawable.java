/*
 * Lists drawable ids for an avatar circle, nine ic_challenge_ icons, a logo, camera and gallery
 * choices, delete, edit and two arrows. Values rise with the alphabetical names but skip numbers,
 * so no id can be computed from its neighbour.
 */
package com.zalvezo.android.play;

public abstract class R$drawable {
  public static int ic_avatar_circle = 2131230924;
  
  public static int ic_challenge_auto_side = 2131230934;
  
  public static int ic_challenge_black = 2131230935;
  
  public static int ic_challenge_blitz = 2131230936;
  
  public static int ic_challenge_bullet = 2131230937;
  
  public static int ic_challenge_chess960 = 2131230938;
  
  public static int ic_challenge_classic = 2131230939;
  
  public static int ic_challenge_rated = 2131230941;
  
  public static int ic_challenge_unrated = 2131230942;
  
  public static int ic_challenge_white = 2131230943;
  
  public static int ic_chess_king_logo = 2131230944;
  
  public static int ic_choose_camera = 2131230945;
  
  public static int ic_choose_gallery = 2131230946;
  
  public static int ic_delete = 2131230949;
  
  public static int ic_edit = 2131230950;
  
  /**
   * The up and down arrows happen to differ by one, 2131230982 and 2131230983, so look each up by
   * name rather than by adding 1.
   */
  public static int ic_online_users_arrow_down = 2131230982;
  
  public static int ic_online_users_arrow_up = 2131230983;
}
