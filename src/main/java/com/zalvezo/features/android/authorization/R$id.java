/*
 * Collects the integer view ids for the reset-password dialog, the authorization, login and
 * register screens and the user-account list item, with one static field per view. The class is
 * abstract and only holds values. Each field's name matches an R.id name that a binding class
 * under databinding passes to its lookup.
 */
package com.zalvezo.features.android.authorization;

/**
 * The fields are static but not final, so they are not compile-time constants. Code that reads
 * them gets the value held at run time rather than a copy made when it was compiled.
 */
public abstract class R$id {
  public static int dialog_user_cancel_button = 2131296537;

  public static int dialog_user_recover_button = 2131296538;

  public static int dialog_user_recovery_container = 2131296539;

  public static int dialog_user_recovery_email = 2131296540;

  public static int dialog_user_recovery_email_layout = 2131296541;

  public static int dialog_user_recovery_success = 2131296542;

  public static int dialog_user_recovery_title = 2131296543;

  public static int fragment_container = 2131296626;

  public static int login_button_facebook = 2131296736;

  public static int login_button_google = 2131296737;

  public static int login_button_login = 2131296738;

  public static int login_button_register = 2131296739;

  public static int login_choose_account = 2131296740;

  public static int login_forgot_password = 2131296741;

  public static int login_name = 2131296742;

  public static int login_name_layout = 2131296743;

  public static int login_no_registration = 2131296744;

  public static int login_password = 2131296745;

  public static int login_password_layout = 2131296746;

  public static int login_privacy = 2131296747;

  public static int login_sign_in_hint = 2131296748;

  public static int progress_bar = 2131296960;

  public static int register_activity_email = 2131296974;

  public static int register_activity_email_layout = 2131296975;

  public static int register_activity_form = 2131296976;

  public static int register_activity_login = 2131296977;

  public static int register_activity_login_layout = 2131296978;

  public static int register_activity_password = 2131296979;

  public static int register_activity_password_confirm = 2131296980;

  public static int register_activity_password_confirm_layout = 2131296981;

  public static int register_activity_password_layout = 2131296982;

  public static int register_activity_progress = 2131296983;

  public static int register_activity_rating = 2131296984;

  public static int register_activity_rating_layout = 2131296985;

  public static int register_activity_social_hint = 2131296986;

  public static int register_button = 2131296987;

  /**
   * The user_ ids are the three children looked up in the account list item's binding.
   */
  public static int user_action = 2131297193;

  public static int user_avatar = 2131297194;

  public static int user_name = 2131297195;
}
