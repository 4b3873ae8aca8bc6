/*
 * Holds six view ids copied from the generated R class as static constants, so code that builds
 * views can give those views these ids and later find them by the same ids.
 */
package draratix.build;

/** The ids the presenters give the views they build in code. */
public abstract class ViewIds {
    public static final int draratix_root_layout = R.id.draratix_root_layout;
    public static final int draratix_offer_container = R.id.draratix_offer_container;
    public static final int draratix_primary_web_view = R.id.draratix_primary_web_view;
    public static final int draratix_full_screen_video_container = R.id.draratix_full_screen_video_container;
    public static final int draratix_custom_close = R.id.draratix_custom_close;
    public static final int draratix_webview = R.id.draratix_webview;
}
