/*
 * Pairs the twelve-entry RecyclerView attribute array with index fields 0 to 11, each naming one
 * position in that array.
 */
package androidx.recyclerview;

public abstract class R$styleable {
  public static int RecyclerView_android_clipToPadding = 1;
  
  public static int RecyclerView_android_descendantFocusability = 2;
  
  /**
   * Left at Java's default 0, so it selects the first position, value 16842948.
   */
  public static int RecyclerView_android_orientation;
  
  public static int RecyclerView_fastScrollEnabled = 3;
  
  public static int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
  
  public static int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
  
  public static int RecyclerView_fastScrollVerticalThumbDrawable = 6;
  
  public static int RecyclerView_fastScrollVerticalTrackDrawable = 7;
  
  public static int RecyclerView_layoutManager = 8;
  
  public static int RecyclerView_reverseLayout = 9;
  
  public static int RecyclerView_spanCount = 10;
  
  public static int RecyclerView_stackFromEnd = 11;
  
  /**
   * Entries ascend and the index fields follow that order; for example, RecyclerView_layoutManager
   * = 8 selects 2130969285.
   */
  public static int[] RecyclerView = new int[] { 
      16842948, 16842987, 16842993, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969285, 2130969628, 
      2130969699, 2130969714 };
}
