/*
 * Holds one RecyclerView style attribute id as a mutable static int.
 */
package androidx.recyclerview;

public abstract class R$attr {
  public static int recyclerViewStyle = 2130969621;
}
