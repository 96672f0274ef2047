package com.zalvezo.android.play;

/**
 * Lists integer ids, one per name, with values rising in the names' alphabetical order. The fields
 * are public static but not final, so they are not compile-time constants: other classes can't use
 * them as switch case labels and must compare with if/else, and any code may reassign one for
 * every later reader. Values skip, as from 2131296278 to 2131296312 for the first two, so no id
 * follows from a neighbour. The lifecycle runtime's view_tree_lifecycle_owner, 2131297205, falls
 * between user_rating_classic and white_side here, so both tables draw on one number range.
 */
public abstract class R$id {
  public static int accept_button = 2131296278;
  
  public static int accounts_list = 2131296312;
  
  /**
   * Six action_ ids follow; action_common_settings is 2131296324 and action_delete_all is
   * 2131296327, three apart, so spacing varies even within one prefix.
   */
  public static int action_common_settings = 2131296324;
  
  public static int action_delete_all = 2131296327;
  
  public static int action_local_analyse = 2131296330;
  
  public static int action_local_settings = 2131296331;
  
  public static int action_online_settings = 2131296337;
  
  public static int action_share_all = 2131296338;
  
  public static int add_account = 2131296343;
  
  public static int appbar = 2131296359;
  
  public static int auto_side = 2131296367;
  
  public static int avatar = 2131296369;
  
  public static int barrier_header_bottom = 2131296373;
  
  public static int black_side = 2131296379;
  
  /**
   * blitz_rating, bullet_rating and classic_rating are distinct from user_rating_blitz,
   * user_rating_bullet and user_rating_classic near the end.
   */
  public static int blitz_rating = 2131296380;
  
  public static int bottom_app_bar = 2131296393;
  
  public static int bullet_rating = 2131296405;
  
  public static int busy_chip = 2131296406;
  
  /**
   * button_cancel through button_start_saved_game happen to run consecutively, 2131296409 to
   * 2131296413, but that follows only from name order and no rule keeps it.
   */
  public static int button_cancel = 2131296409;
  
  public static int button_negative = 2131296410;
  
  public static int button_positive = 2131296411;
  
  public static int button_start = 2131296412;
  
  public static int button_start_saved_game = 2131296413;
  
  public static int challenge_button = 2131296429;
  
  public static int challenge_date = 2131296430;
  
  public static int challenge_description = 2131296431;
  
  public static int challenge_item = 2131296432;
  
  public static int challenge_time = 2131296433;
  
  public static int chess960 = 2131296437;
  
  public static int chess960_rating = 2131296438;
  
  public static int chess_planet_games = 2131296439;
  
  public static int choose_avatar_image = 2131296440;
  
  public static int choose_avatar_name = 2131296441;
  
  public static int classic_rating = 2131296447;
  
  public static int close_button = 2131296459;
  
  public static int common_challenges_body = 2131296473;
  
  /**
   * Four common_challenges_ ids run from 2131296473 to 2131296476; no_common_challenges_text and
   * show_common_challenges_button sit under their own initials further down, since order follows
   * the full name.
   */
  public static int common_challenges_header = 2131296474;
  
  public static int common_challenges_recycler_view = 2131296475;
  
  public static int common_challenges_text = 2131296476;
  
  public static int computer_rating = 2131296479;
  
  public static int connection_info = 2131296482;
  
  public static int current_account = 2131296500;
  
  public static int current_challenges_recycler_view = 2131296501;
  
  public static int current_challenges_text = 2131296502;
  
  public static int current_rating_count = 2131296503;
  
  /**
   * The current_, highest_ and lowest_ rating ids come in count-then-label pairs one apart, such
   * as 2131296503 and 2131296504, as do the draw, lost, won and played_games pairs.
   */
  public static int current_rating_label = 2131296504;
  
  public static int custom_default_challenge_button = 2131296507;
  
  public static int custom_time_text = 2131296508;
  
  public static int default_challenge = 2131296516;
  
  public static int delete_button = 2131296517;
  
  public static int delete_my_challenges_button = 2131296518;
  
  /**
   * These dialog button ids are distinct from button_cancel and button_start above, so the two
   * sets are not interchangeable.
   */
  public static int dialog_fragment_online_game_button_cancel = 2131296532;
  
  public static int dialog_fragment_online_game_button_start = 2131296533;
  
  public static int dialog_play_fragment_engine = 2131296534;
  
  public static int dialog_play_fragment_local = 2131296535;
  
  public static int draw_count = 2131296563;
  
  public static int draw_label = 2131296564;
  
  /**
   * first_parameter and first_parameter_value are adjacent, 2131296615 and 2131296616;
   * second_parameter pairs the same way further down.
   */
  public static int first_parameter = 2131296615;
  
  public static int first_parameter_value = 2131296616;
  
  public static int fragment_container = 2131296626;
  
  public static int fragment_engine_game = 2131296628;
  
  public static int fragment_local_game = 2131296630;
  
  public static int fragment_online_game = 2131296631;
  
  /**
   * The current-page and last-page ids here are separate from page_first, page_last, page_next and
   * page_prev further down.
   */
  public static int fragment_online_users_current_page = 2131296633;
  
  public static int fragment_online_users_last_page = 2131296634;
  
  public static int fragment_play_default_challenges_recycler_view = 2131296635;
  
  public static int fragment_play_engine_game = 2131296636;
  
  public static int fragment_play_local_game = 2131296637;
  
  public static int free_chip = 2131296639;
  
  public static int friend_chip = 2131296640;
  
  public static int games_recycler_view = 2131296651;
  
  public static int head_to_head_rating = 2131296661;
  
  public static int header_title = 2131296662;
  
  public static int highest_rating_count = 2131296665;
  
  public static int highest_rating_label = 2131296666;
  
  public static int history_viewpager = 2131296667;
  
  /**
   * Seven home_ ids run from 2131296670 to 2131296676 with no gap.
   */
  public static int home_sign_out = 2131296670;
  
  public static int home_user_action_confirm = 2131296671;
  
  public static int home_user_activate = 2131296672;
  
  public static int home_user_avatar = 2131296673;
  
  public static int home_user_avatar_changer = 2131296674;
  
  public static int home_user_name = 2131296675;
  
  public static int home_user_rating = 2131296676;
  
  /**
   * The incoming_challenges_ pair is adjacent, 2131296696 and 2131296697, and the
   * outgoing_challenges_ pair likewise at 2131296920 and 2131296921.
   */
  public static int incoming_challenges_recycler_view = 2131296696;
  
  public static int incoming_challenges_text = 2131296697;
  
  public static int input_parameters = 2131296701;
  
  public static int item_online_user_avatar = 2131296706;
  
  public static int left_button_group = 2131296718;
  
  public static int lost_count = 2131296749;
  
  public static int lost_label = 2131296750;
  
  public static int lowest_rating_count = 2131296751;
  
  public static int lowest_rating_label = 2131296752;
  
  public static int main_toolbar = 2131296759;
  
  public static int main_view = 2131296760;
  
  /**
   * Two menu_ ids; the action_ ids above form a separate group with different values.
   */
  public static int menu_auto_invert = 2131296789;
  
  public static int menu_settings = 2131296800;
  
  public static int my_challenges_header = 2131296842;
  
  public static int my_challenges_recycler_view = 2131296843;
  
  /**
   * nav_host_fragment and the four navigation_ ids sit close together, from 2131296849 to
   * 2131296862.
   */
  public static int nav_host_fragment = 2131296849;
  
  public static int navigation_account = 2131296851;
  
  public static int navigation_history_games = 2131296860;
  
  public static int navigation_online_users = 2131296861;
  
  public static int navigation_play = 2131296862;
  
  /**
   * This is the only camelCase name in the table; Java field names are case-sensitive, so it must
   * be written exactly like this.
   */
  public static int nestedScrollView = 2131296863;
  
  public static int no_common_challenges_text = 2131296870;
  
  public static int no_online_users_text = 2131296871;
  
  public static int no_saved_games_text = 2131296872;
  
  public static int online_users_body = 2131296897;
  
  public static int online_users_recycler_view = 2131296898;
  
  public static int outgoing_challenges_recycler_view = 2131296920;
  
  public static int outgoing_challenges_text = 2131296921;
  
  public static int page_first = 2131296927;
  
  public static int page_last = 2131296928;
  
  public static int page_navigation_buttons = 2131296929;
  
  public static int page_next = 2131296930;
  
  public static int page_prev = 2131296931;
  
  public static int played_games_count = 2131296944;
  
  public static int played_games_label = 2131296945;
  
  public static int progress_bar = 2131296960;
  
  public static int quick_games_header = 2131296963;
  
  public static int range_type = 2131296966;
  
  public static int rated_games = 2131296967;
  
  public static int rating_container = 2131296968;
  
  public static int rating_slider = 2131296969;
  
  public static int rating_text = 2131296970;
  
  public static int right_button_group = 2131296993;
  
  public static int search_groups = 2131297017;
  
  public static int search_user = 2131297021;
  
  public static int search_user_layout = 2131297022;
  
  public static int second_parameter = 2131297024;
  
  public static int second_parameter_value = 2131297025;
  
  public static int share_button = 2131297031;
  
  public static int show_common_challenges_button = 2131297038;
  
  public static int sort_type = 2131297050;
  
  public static int toolbar = 2131297152;
  
  public static int toolbar_tabs = 2131297153;
  
  public static int user1_name = 2131297190;
  
  public static int user2_name = 2131297191;
  
  public static int user_action = 2131297193;
  
  public static int user_avatar = 2131297194;
  
  public static int user_name = 2131297195;
  
  public static int user_rating = 2131297196;
  
  /**
   * The suffixed user_rating_ ids hold consecutive values 2131297197 to 2131297199, just after
   * user_rating at 2131297196.
   */
  public static int user_rating_blitz = 2131297197;
  
  public static int user_rating_bullet = 2131297198;
  
  public static int user_rating_classic = 2131297199;
  
  public static int white_side = 2131297212;
  
  /**
   * won_count and won_label close the table with its two highest values, 2131297217 and
   * 2131297218.
   */
  public static int won_count = 2131297217;
  
  public static int won_label = 2131297218;
}
