/*
 * Holds one public, non-final static int that other code reads by name as a dimension identifier.
 */
package com.beldano.commonsrc;

public abstract class R$dimen
{
    public static int preference_preview_image_size = 2131166004;

    public R$dimen()
    {
    }
}
