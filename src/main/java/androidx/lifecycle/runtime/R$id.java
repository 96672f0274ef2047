/*
 * Holds a single view id whose value falls in the same numeric range as the app's own ids.
 */
package androidx.lifecycle.runtime;

public abstract class R$id {
  public static int view_tree_lifecycle_owner = 2131297205;
}
