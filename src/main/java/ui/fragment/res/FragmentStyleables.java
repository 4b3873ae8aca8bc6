/*
 * Holds int arrays named for the Fragment and FragmentContainerView styleables, plus index fields
 * that point into those arrays.
 */
package ui.fragment.res;

public abstract class FragmentStyleables {
    public static int[] Fragment = {16842755, 16842960, 16842961};
    /**
     * The index fields into the Fragment array: name is at 0, id at 1 and tag at 2.
     */
    public static int Fragment_android_id = 1;
    public static int Fragment_android_name = 0;
    public static int Fragment_android_tag = 2;
    public static int[] FragmentContainerView = {16842755, 16842961};
    /**
     * The index fields into FragmentContainerView: name is at 0 and tag at 1.
     */
    public static int FragmentContainerView_android_name = 0;
    public static int FragmentContainerView_android_tag = 1;
}
