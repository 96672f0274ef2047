/*
 * Maps eight ckl_ string names to integer resource identifiers: a plain ckl_url, and seven whose
 * suffixes also appear in ic_ad_ drawable names.
 */
package com.zalvezo.features.android.onlinegame;

public abstract class R$string {

    public static int ckl_ctart_url = 2131951725;

    public static int ckl_ctfb_url = 2131951726;

    public static int ckl_firstmove_url = 2131951727;

    public static int ckl_fischer_url = 2131951728;

    public static int ckl_mate2_url = 2131951729;

    public static int ckl_opening_lab_url = 2131951730;

    public static int ckl_tce_url = 2131951731;

    public static int ckl_url = 2131951732;
}
