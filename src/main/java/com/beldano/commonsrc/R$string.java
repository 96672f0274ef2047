/*
 * Maps names of user-visible text to int identifiers that other code reads by field name:
 * about-screen labels, button captions, rate-us and voice dialog text, field validation errors,
 * ringtone choices and share prompts. Every field is a mutable public static int, so any code can
 * read or overwrite the values.
 */
package com.beldano.commonsrc;

public abstract class R$string
{
    public static int about_more_applications = 2131951643;
    public static int about_policy_and_license = 2131951644;
    public static int about_title = 2131951646;
    public static int about_version = 2131951647;
    public static int button_add = 2131951680;
    public static int button_cancel = 2131951683;
    public static int button_download = 2131951688;
    public static int button_no = 2131951695;
    public static int button_ok = 2131951696;
    public static int button_open = 2131951697;
    public static int button_remove = 2131951700;
    public static int button_sign_in = 2131951708;
    public static int button_yes = 2131951713;
    public static int dialog_export_empty = 2131951802;
    public static int dialog_rate_us_later = 2131951829;
    public static int dialog_rate_us_never = 2131951830;
    public static int dialog_rate_us_now = 2131951831;
    public static int dialog_rate_us_text = 2131951832;
    public static int dialog_rate_us_title = 2131951833;
    public static int dialog_voice_female = 2131951850;
    public static int dialog_voice_male = 2131951851;
    public static int dialog_voice_no_voices = 2131951852;
    public static int dialog_voice_voice = 2131951854;
    /**
     * The field_error_ entries are the validation messages, covering email, login, password
     * confirmation, password length, rating and required fields.
     */
    public static int field_error_invalid_email = 2131951905;
    public static int field_error_invalid_login = 2131951906;
    public static int field_error_invalid_password_confirm = 2131951908;
    public static int field_error_invalid_rating = 2131951909;
    public static int field_error_password_too_short = 2131951910;
    public static int field_error_required = 2131951911;
    /**
     * Unlike its neighbours this name reads as a preference key rather than display text, yet it
     * is held as an int identifier like the rest.
     */
    public static int pref_key_voice = 2131952253;
    public static int preference_ringtone_default = 2131952289;
    public static int preference_ringtone_silent = 2131952290;
    public static int share_email_title = 2131952343;
    public static int share_no_intent_handler_found = 2131952344;
    public static int share_select_title = 2131952345;

    public R$string()
    {
    }
}
