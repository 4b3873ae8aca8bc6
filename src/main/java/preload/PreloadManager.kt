/*
 * Preloads images and web views on behalf of script. Construction registers the manager itself as
 * the cache listener through the shared interface, which the secondary constructor backs with a
 * PreloadControllerBridge and an empty map. Image requests launch in the given scope and download
 * on the IO dispatcher. storeInstance builds and initializes an AdWebView in a coroutine and
 * records it under its identifier, while removeInstance drops the entry and tells script.
 */
package preload

import android.content.Context
import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.preload.PreloadController
import com.draratix.android.sdk.preload.PreloadControllerSharedInterface
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.AdWebView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.imagecache.DownloadImageIfNeeded
import app.imagecache.ImageCache
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Manages image and view preloading.
 */
internal class PreloadManager(
    jsEngine: JsEngine,
    private val imageCacheManager: ImageCache,
    private val applicationContext: Context,
    val preloadedWebViewMap: MutableMap<String, AdWebView>,
    private val coroutineScope: CoroutineScope,
    private val preloadControllerSharedInterface: PreloadControllerSharedInterface
) : PreloadController, PreloadControllerSharedInterface by preloadControllerSharedInterface, CoroutineScope {

    /**
     * Launches from this class run in the supplied scope's context, so cancelling that scope
     * cancels pending preloads.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    init {
        // The delegate is already stored when this runs, so registerCacheListener goes to
        // preloadControllerSharedInterface with this manager as the object script sees.
        registerCacheListener(this)
    }

    constructor(
        jsEngine: JsEngine,
        imageCacheManager: ImageCache,
        applicationContext: Context,
        coroutineScope: CoroutineScope
    ) : this(
        jsEngine = jsEngine,
        imageCacheManager = imageCacheManager,
        applicationContext = applicationContext,
        preloadedWebViewMap = mutableMapOf(),
        coroutineScope = coroutineScope,
        preloadControllerSharedInterface = PreloadControllerBridge(jsEngine)
    )

    /**
     * Uses the provided image URL to preload the image.
     */
    @RetainMethodSignature
    override fun preloadPortraitImage(portraitUrl: String, width: Int, height: Int, cornerRadius: Boolean?) {
        launch {
            withContext(Dispatchers.IO) {
                // Only the URL is passed; width, height and cornerRadius play no part in the
                // download.
                DownloadImageIfNeeded(imageCacheManager, portraitUrl)()
            }
        }
    }

    /**
     * Uses the provided image URL to preload the image.
     */
    @RetainMethodSignature
    override fun preloadUIImage(
        url: String,
        width: Int,
        height: Int,
        scale: Float?,
        forceDownload: Boolean?,
        maxWidth: Int?,
        maxHeight: Int?,
    ) {
        launch {
            withContext(Dispatchers.IO) {
                // Only the URL reaches DownloadImageIfNeeded; scale, size limits and forceDownload
                // are not used here.
                DownloadImageIfNeeded(imageCacheManager, url)()
            }
        }
    }

    /**
     * Removes the preloaded view and notifies the preload controller.
     */
    override fun removeInstance(viewModelIdentifier: String) {
        DraraTixLog.d("removeInstance for $viewModelIdentifier")
        preloadedWebViewMap.remove(viewModelIdentifier)
        // Script is notified even when no entry existed for this identifier.
        preloadControllerSharedInterface.nativePreloadDidRemove(viewModelIdentifier)
    }

    /**
     * Creates a web view for the provided viewModelIdentifier, starts loading it and saves it.
     *
     * @param viewModelIdentifier the identifier of this web view.
     */
    override fun storeInstance(viewModelIdentifier: String) {
        DraraTixLog.d("storeInstance for $viewModelIdentifier")
        // The map is written inside the coroutine, so the entry appears only once it runs; an
        // existing entry under the same identifier is replaced.
        launch {
            val adWebView = AdWebView(applicationContext)
            adWebView.initialize(viewModelIdentifier, null)

            // Save the new preloaded ad view
            preloadedWebViewMap[viewModelIdentifier] = adWebView
        }
    }
}
