/*
 * Holds three mutable static int fields named for the fragment container, special effects
 * controller and removing-fragment view tags.
 */
package ui.fragment.res;

public abstract class FragmentTags {
    public static int fragment_container_view_tag = 2131362309;
    public static int special_effects_controller_view_tag = 2131363149;
    public static int visible_removing_fragment_view_tag = 2131363319;
}
