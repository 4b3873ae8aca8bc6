package app.webclient

import android.content.Context
import preload.PreloadManager
import com.draratix.android.sdk.preload.PreloadController
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView

/**
 * Retrieves a preloaded webview
 */
class PreloadedWebViewProvider(
    private val appContext: Context,
    private val preloadController: PreloadController
) {
    /**
     * Gives out a preloaded web view for this identifier at most once; it is removed from the
     * controller, so a later call builds a new AdWebView.
     */
    fun getPreloadedWebView(viewModelIdentifier: String, baseUrl: String?): AdWebView {
        // This cast throws ClassCastException if the controller is any other PreloadController
        // implementation.
        return (preloadController as PreloadManager).let { preloadController ->
            DraraTixLog.d("getPreloadedWebView for $viewModelIdentifier")
            preloadController.preloadedWebViewMap.run {
                if (containsKey(viewModelIdentifier)) {
                    DraraTixLog.d("Preloaded WebView found for $viewModelIdentifier")
                    (get(viewModelIdentifier) as AdWebView?)
                        .apply {
                            // now that we are done with the instance, remove it from the map to make sure we don't
                            // use this instance again
                            preloadController.removeInstance(viewModelIdentifier)
                        }
                } else {
                    // A missing key, or a null stored under the key, falls through to the new
                    // instance below.
                    null
                }
            }
        } ?: AdWebView(appContext, baseUrl) // if no preloaded WebView is found, create and return a new instance
    }
}
