/*
 * Maps twenty-five string names to integer resource identifiers, covering account login and
 * registration, buttons, connection status and user dialogs.
 */
package com.zalvezo.features.common.authorization;

public abstract class R$string {

    /**
     * The eleven account_ entries take consecutive values; across the whole class, the values rise
     * in the same order as the names are listed.
     */
    public static int account_login_add_local = 2131951648;

    public static int account_login_choose_account = 2131951649;

    public static int account_login_default_login = 2131951650;

    public static int account_login_forgot_password = 2131951651;

    public static int account_login_link = 2131951652;

    public static int account_login_sign_in_hint = 2131951653;

    public static int account_login_title = 2131951654;

    public static int account_login_user_exists = 2131951655;

    public static int account_register_rating_hint = 2131951656;

    public static int account_register_social_hint = 2131951657;

    public static int account_register_title = 2131951658;

    /**
     * The button_ values are not consecutive and leave gaps between entries.
     */
    public static int button_accept = 2131951679;

    public static int button_bind = 2131951681;

    public static int button_hide_all = 2131951692;

    public static int button_show_all = 2131951707;

    public static int button_sign_out = 2131951709;

    public static int common_connection_status = 2131951761;

    public static int dialog_change_user_accounts = 2131951800;

    public static int dialog_change_user_button_add_account = 2131951801;

    /**
     * The dialog_user_delete_ and dialog_user_password_ entries form one consecutive run of six
     * values.
     */
    public static int dialog_user_delete_error = 2131951843;

    public static int dialog_user_delete_hint = 2131951844;

    public static int dialog_user_delete_network_hint = 2131951845;

    public static int dialog_user_delete_title = 2131951846;

    public static int dialog_user_password_success = 2131951847;

    public static int dialog_user_password_title = 2131951848;
}
