/*
 * Groups named int identifiers for views such as the about-screen fields, the voice dialog
 * controls, an icon, a list and a title. Every field is public static and not final, so any code
 * can reassign one and all readers see the new value.
 */
package com.beldano.commonsrc;

public abstract class R$id
{
    public static int about_caption = 2131296270;
    public static int about_link = 2131296271;
    public static int about_logo = 2131296272;
    public static int about_more_applications = 2131296273;
    public static int about_privacy_policy = 2131296274;
    public static int about_recommend = 2131296275;
    public static int about_version = 2131296276;
    public static int dialog_voices_list = 2131296544;
    public static int dialog_voices_play = 2131296545;
    public static int dialog_voices_system = 2131296546;
    public static int icon = 2131296680;
    public static int list = 2131296726;
    public static int title = 2131297116;

    public R$id()
    {
    }
}
