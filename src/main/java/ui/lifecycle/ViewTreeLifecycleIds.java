/*
 * Holds one mutable static int field named for the view tree lifecycle owner.
 */
package ui.lifecycle;

public abstract class ViewTreeLifecycleIds {
    public static int view_tree_lifecycle_owner = 2131363314;
}
