/*
 * Holds the settings that updateWebViewConfiguration assigns to the container's f before it calls
 * e(). It has the same fields as WebViewConfigUpdate, except that customUserAgent may be null
 * here.
 */
package app.webclient

public data class WebViewConfiguration(
    val scrollable: Boolean,
    val bounceEnable: Boolean,
    val allowPinchGesture: Boolean,
    val linkPreview: Boolean,
    val javascriptEnabled: Boolean,
    val domStorageEnabled: Boolean,
    val loadWithOverviewMode: Boolean,
    val useWideViewPort: Boolean,
    val displayZoomControls: Boolean,
    val builtInZoomControls: Boolean,
    val supportMultiWindow: Boolean,
    val backgroundColor: String,
    val customUserAgent: String?,
    val playbackRequiresUserAction: Boolean
)
