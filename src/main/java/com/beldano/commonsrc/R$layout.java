/*
 * Names five int identifiers for layouts: a voice preference dialog, a preview list with its row,
 * and two spinner item layouts.
 */
package com.beldano.commonsrc;

public abstract class R$layout
{
    public static int dialog_voice_preference = 2131492947;
    public static int preference_preview_list = 2131493073;
    public static int preference_preview_list_row = 2131493074;
    public static int spinner_dropdown_item = 2131493085;
    public static int spinner_item = 2131493086;

    public R$layout()
    {
    }
}
