/*
 * Holds one mutable static int field named for the view tree view model store owner.
 */
package ui.viewmodel;

public abstract class ViewTreeViewModelIds {
    public static int view_tree_view_model_store_owner = 2131363317;
}
