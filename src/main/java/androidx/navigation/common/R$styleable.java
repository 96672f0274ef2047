/*
 * Pairs each navigation attribute array with index fields, where a field named Prefix_attr gives
 * that attribute's position in the array named Prefix. An index is valid only for its own array:
 * the value 16842960 sits at index 0 of NavAction but at index 1 of Navigator.
 */
package androidx.navigation.common;

public abstract class R$styleable {
  /**
   * Has no initializer, so it takes Java's default 0, which is the first NavAction entry.
   */
  public static int NavAction_android_id;
  
  public static int NavAction_destination = 1;
  
  public static int NavAction_enterAnim = 2;
  
  public static int NavAction_exitAnim = 3;
  
  public static int NavAction_launchSingleTop = 4;
  
  public static int NavAction_popEnterAnim = 5;
  
  public static int NavAction_popExitAnim = 6;
  
  public static int NavAction_popUpTo = 7;
  
  public static int NavAction_popUpToInclusive = 8;
  
  public static int NavAction_popUpToSaveState = 9;
  
  public static int NavAction_restoreState = 10;
  
  /**
   * Holds eleven entries in ascending order, matching indices 0 to 10; inserting an entry shifts
   * every later index.
   */
  public static int[] NavAction = new int[] { 16842960, 2130969005, 2130969069, 2130969084, 2130969281, 2130969576, 2130969577, 2130969578, 2130969579, 2130969580, 2130969627 };
  
  public static int NavArgument_android_defaultValue = 1;
  
  public static int NavArgument_android_name;
  
  public static int NavArgument_argType = 2;
  
  public static int NavArgument_nullable = 3;
  
  public static int[] NavArgument = new int[] { 16842755, 16843245, 2130968644, 2130969529 };
  
  /**
   * Indices here start at 1, and no field names position 0 of NavDeepLink.
   */
  public static int NavDeepLink_action = 1;
  
  public static int NavDeepLink_mimeType = 2;
  
  public static int NavDeepLink_uri = 3;
  
  public static int[] NavDeepLink = new int[] { 16844014, 2130968578, 2130969456, 2130969964 };
  
  public static int NavGraphNavigator_startDestination;
  
  public static int[] NavGraphNavigator = new int[] { 2130969716 };
  
  public static int Navigator_android_id = 1;
  
  public static int Navigator_android_label;
  
  public static int Navigator_route = 2;
  
  public static int[] Navigator = new int[] { 16842753, 16842960, 2130969634 };
}
