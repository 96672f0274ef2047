/*
 * Pairs int arrays of attribute identifiers with int index constants that point into them, one
 * array per styled component. CustomRingtonePreference, PreviewListPreference and
 * SwipeActionsLayout each have two entries and two index constants, and FontTextView has one of
 * each. SegmentedControlButton and TreeViewList have no index constants.
 */
package com.beldano.commonsrc;

public abstract class R$styleable
{
    public static int CustomRingtonePreference_showDefault = 0;
    public static int CustomRingtonePreference_showSilent = 1;
    /**
     * The index constants 0 and 1 above select the first and second entries of this array.
     */
    public static int[] CustomRingtonePreference = {
        2130969673, 2130969680
    };
    public static int FontTextView_fontName = 0;
    public static int[] FontTextView = {
        2130969157
    };
    public static int PreviewListPreference_labels = 0;
    public static int PreviewListPreference_previews = 1;
    public static int[] PreviewListPreference = {
        2130969277, 2130969602
    };
    public static int[] SegmentedControlButton = {
        2130969364, 2130969366, 2130969367, 2130969650
    };
    public static int SwipeActionsLayout_left_image = 0;
    public static int SwipeActionsLayout_right_image = 1;
    public static int[] SwipeActionsLayout = {
        2130969355, 2130969629
    };
    public static int[] TreeViewList = {
        2130968842, 2130969220, 2130969229, 2130969230, 2130969356, 2130969357, 2130969358, 2130969359
    };

    public R$styleable()
    {
    }
}
