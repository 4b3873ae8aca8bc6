/*
 * Connects a WebView held by an AdWebView container to a shared bridge, a navigation filter and a
 * lifecycle handler. Most members forward to sharedInterface, urlFilter or lifecycleHandler.
 * Members that act on the WebView itself run in coroutines launched on the given scope, and they
 * do nothing when the container or its view is null. The controller keeps two pieces of state: the
 * waiting file chooser callback, which imageCaptured completes, and a map of permission requests
 * that permissionResponse removes and answers by id. The constructor first passes the controller
 * to the bridge, then parses and applies the configuration JSON returned by h().
 */
package app.webclient

import android.net.Uri
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.imagecache.DownloadHandlingResult
import app.imagecache.NavigationResult
import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.mvp.LifecycleEventHandler
import com.draratix.android.sdk.presentation.p_2
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.NavigationFilter
import com.draratix.android.sdk.webview.WebViewHandler
import com.draratix.android.sdk.webview.WebViewBridge
import com.draratix.android.sdk.webview.AdWebView
import com.draratix.android.sdk.webview.WebViewPresenter
import com.draratix.android.sdk.webview.WebViewContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Members not overridden below go to the objects named after by: urlFilter, lifecycleHandler,
 * scope and sharedInterface. Because CoroutineScope is delegated to scope, every launch here runs
 * in scope's context.
 */
public class WebViewController(
    public var webViewContainer: WebViewContainer?,
    viewModelIdentifier: String,
    jsEngine: JsEngine,
    private val scope: CoroutineScope,
    eventPublisher: p_2,
    val urlFilter: NavigationFilter,
    private val lifecycleHandler: LifecycleEventHandler,
    val sharedInterface: WebViewBridge
): WebViewPresenter, NavigationFilter by urlFilter, LifecycleEventHandler by lifecycleHandler,
    CoroutineScope by scope, WebViewHandler, WebViewBridge by sharedInterface {

    public var requestCounter: Int = 0
    /**
     * Keyed by the permissionId found in the response JSON; permissionResponse removes an entry
     * when it answers it, so each request is answered at most once.
     */
    public val pendingPermissionRequests: MutableMap<Int, PermissionRequest> = mutableMapOf()
    /**
     * Holds at most one waiting chooser callback; it is replaced in handleFileChooser and set to
     * null once imageCaptured delivers a URI.
     */
    public var fileChooserCallback: ValueCallback<Array<Uri>>? = null

    init {
        // Because this is not a String, the call resolves to the b(nativeObject: Any) overload, so
        // the bridge receives this controller before the initial configuration is applied. If
        // webViewContainer is null at this point, the JSON is parsed but not applied.
        b(this)
        updateWebViewConfiguration(h())
    }

    fun handleFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        DraraTixLog.d("onShowFileChooser")
        // Make sure to send null if there is already a callback waiting to receive a value
        fileChooserCallback?.onReceiveValue(null)
        // Stored so that imageCaptured can complete it later.
        fileChooserCallback = filePathCallback
        // The bridge's answer is returned unchanged, exactly as the g override below does.
        return sharedInterface.g(fileChooserParams)
    }

    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        DraraTixLog.d("onDownloadStart $url with type $mimetype")
        // The filter decides how url and mimetype are treated; only a DownloadHandlingResult makes
        // the container act, using the URL carried in that result rather than the original one.
        val result = b(url, mimetype)
        if (result is DownloadHandlingResult) {
            (webViewContainer as AdWebView?)?.b(result.url, null)
        }
    }

    override fun b(url: String, mimeType: String): NavigationResult =
        urlFilter.b(url, mimeType)

    /**
     * If the bridge claims the dialog, the container receives it together with jsResult. Otherwise
     * a confirm resolves as cancelled and an alert as confirmed, at once and without UI. Every
     * branch returns true.
     */
    override fun q(
        isConfirm: Boolean,
        url: String,
        message: String,
        jsResult: JsResult
    ): Boolean {
        val overrideNativeHandling = sharedInterface.q(isConfirm, url, message, jsResult)

        if (overrideNativeHandling) {
            (webViewContainer as AdWebView?)?.a(isConfirm, message, jsResult)
        } else if (isConfirm) {
            jsResult.cancel()
        } else {
            jsResult.confirm()
        }

        return true
    }

    override fun a(description: String, errorCode: String, url: String) {
        sharedInterface.a(description, errorCode, url)
    }

    override fun x(): Boolean {
        DraraTixLog.e("onRenderProcessGone - The webview has reported a crash")
        // The bridge's answer decides whether a new view is built, and it is also the value this
        // method returns.
        val recreateAdWebView = sharedInterface.x()
        (webViewContainer as AdWebView?)?.apply {
            DraraTixLog.d("Removing webview {" + a.hashCode())
            // The dead view is detached and destroyed before any replacement exists, so the
            // container never holds both.
            removeAllViews()
            a.destroy()

            // Re-create the webview when the shared interface asks for it
            if (recreateAdWebView) {
                // The new view is built with the container's context and replaces a; the old
                // reference is no longer kept.
                a = createWebView(context)
                e()
                // The clients and the download listener are reattached only when the container's b
                // is non-null; otherwise the new view runs without them.
                b?.let { eventListener ->
                    a.setWebViewClient(EventWebViewClient(eventListener))
                    a.setWebChromeClient(EventWebChromeClient(eventListener, 0))
                    a.setDownloadListener(eventListener)
                }
                a(a)
            }
        }
        return recreateAdWebView
    }

    override fun l(
        canGoBack: Boolean,
        canGoForward: Boolean,
        index: Int,
        url: String?,
        title: String?,
        originalUrl: String?,
        history: ArrayList<Any>
    ) {
        sharedInterface.l(canGoBack, canGoForward, index, url, title, originalUrl, history)
    }

    override fun e() {
        sharedInterface.e()
    }

    override fun d(url: String) {
        sharedInterface.d(url)
    }

    override fun postUrl(url: String, postParams: String) {
        // Runs asynchronously in scope's context. The body is encoded with String.toByteArray(),
        // which defaults to UTF-8.
        launch {
            (webViewContainer as AdWebView?)?.a?.postUrl(url, postParams.toByteArray())
        }
    }

    override fun a(methodName: String, args: String?) {
        sharedInterface.a(methodName, args)
    }

    override fun g(fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        return sharedInterface.g(fileChooserParams)
    }

    override fun f(url: String) {
        sharedInterface.f(url)
    }

    override fun f() = sharedInterface.f()

    override fun u() = sharedInterface.u()

    override fun b(sharedState: String) {
        sharedInterface.b(sharedState)
    }

    override fun h() = sharedInterface.h()

    override fun updateWebViewConfiguration(data: String) {
        var update: WebViewConfigUpdate? = null
        // Any missing key or unconvertible value throws a JSON exception here; it is logged, and
        // update stays null.
        try {
            val jsonObject = JSONObject(data)
            // The alpha and backgroundColor strings are joined as they are, for example "80" and
            // "112233" become "80112233". No parsing or validation is done on them.
            update = WebViewConfigUpdate(
                jsonObject.getBoolean("isWebViewScrollable"),
                jsonObject.getBoolean("isWebViewScrollBounceEnabled"),
                jsonObject.getBoolean("allowsPinchGesture"),
                jsonObject.getBoolean("allowsLinkPreview"),
                jsonObject.getBoolean("javaScriptEnabled"),
                jsonObject.getBoolean("domStorageEnabled"),
                jsonObject.getBoolean("loadWithOverviewMode"),
                jsonObject.getBoolean("useWideViewPort"),
                jsonObject.getBoolean("displayZoomControls"),
                jsonObject.getBoolean("builtInZoomControls"),
                jsonObject.getBoolean("supportsMultipleWindows"),
                jsonObject.getString("alpha") + jsonObject.getString("backgroundColor"),
                jsonObject.getString("customUserAgent"),
                jsonObject.getBoolean("playbackRequiresUserAction")
            )
        } catch (exception: Exception) {
            DraraTixLog.e("Exception parsing config " + exception.localizedMessage)
        }

        // update is non-null only when every key parsed, so a partial configuration is never
        // applied.
        if (update != null) {
            (webViewContainer as AdWebView?)?.apply {
                // Now apply the configuration
                val scrollable = update.scrollable
                val bounceEnable = update.bounceEnable
                val allowPinchGesture = update.allowPinchGesture
                val linkPreview = update.linkPreview
                val javascriptEnabled = update.javascriptEnabled
                val domStorageEnabled = update.domStorageEnabled
                val loadWithOverviewMode = update.loadWithOverviewMode
                val useWideViewPort = update.useWideViewPort
                val displayZoomControls = update.displayZoomControls
                val builtInZoomControls = update.builtInZoomControls
                val supportMultiWindow = update.supportMultiWindow
                val backgroundColor = update.backgroundColor
                val customUserAgent = update.customUserAgent
                val playbackRequiresUserAction = update.playbackRequiresUserAction
                // The non-null user agent from the update goes into the nullable field unchanged.
                f = WebViewConfiguration(
                    scrollable = scrollable,
                    bounceEnable = bounceEnable,
                    allowPinchGesture = allowPinchGesture,
                    linkPreview = linkPreview,
                    javascriptEnabled = javascriptEnabled,
                    domStorageEnabled = domStorageEnabled,
                    loadWithOverviewMode = loadWithOverviewMode,
                    useWideViewPort = useWideViewPort,
                    displayZoomControls = displayZoomControls,
                    builtInZoomControls = builtInZoomControls,
                    supportMultiWindow = supportMultiWindow,
                    backgroundColor = backgroundColor,
                    customUserAgent = customUserAgent,
                    playbackRequiresUserAction = playbackRequiresUserAction
                )

                // Runs only after f holds the new configuration.
                e()
            }
        } else {
            DraraTixLog.d("Error parsing webview configuration update event")
        }
    }

    override fun a(url: String, method: String?, isMainRequest: Boolean): WebResourceResponse? =
        sharedInterface.a(url, method, isMainRequest)

    override fun o(
        request: PermissionRequest,
        requestCode: Int
    ) {
        sharedInterface.o(request, requestCode)
    }

    override fun permissionResponse(data: String) {
        // Parsing happens outside the try below, so malformed data or missing keys throw to the
        // caller, and the pending request stays in the map.
        val jsonResult = JSONObject(data)
        val permissionId = jsonResult.getInt("permissionId")
        val permissions = jsonResult.getJSONArray("permissions")

        val grantedMap = mutableMapOf<String, Boolean>()

        // If a permission name appears more than once, the last entry wins. For example,
        // [{"permission":"a","granted":true},{"permission":"b","granted":false}] gives {a=true,
        // b=false}.
        for (i in 0 until permissions.length()) {
            val permission = permissions.getJSONObject(i)
            grantedMap[permission.getString("permission")] = permission.getBoolean("granted")
        }

        try {
            // Removing the request before answering means a repeated response with the same id
            // finds null, and the safe calls below then do nothing.
            val currentRequest = pendingPermissionRequests.remove(permissionId)
            val grantedPermissions = grantedMap.filter { it.value }.keys.toTypedArray()

            // With the example map, grant receives ["a"]. An empty list, or a list where every
            // entry is false, denies the whole request.
            if (grantedPermissions.isNotEmpty()) {
                currentRequest?.grant(grantedPermissions)
            } else {
                currentRequest?.deny()
            }
        } catch (e: Exception) {
            DraraTixLog.e("Exception while adjusting permissions: ${e.localizedMessage}")
        } catch (e: Error) {
            DraraTixLog.e("Error while adjusting permissions: ${e.localizedMessage}")
        }
    }

    override fun addJavascriptInterface() {
        launch {
            (webViewContainer as AdWebView?)?.a?.addJavascriptInterface(this@WebViewController, JAVASCRIPT_INTERFACE_NAME)
        }
    }

    override fun removeJavascriptInterface() {
        launch {
            (webViewContainer as AdWebView?)?.a?.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME)
        }
    }

    override fun runScript(script: String) {
        launch {
            (webViewContainer as AdWebView?)?.a?.evaluateJavascript(script, null)
        }
    }

    override fun imageCaptured(url: String) {
        launch {
            // Hands the captured image to the pending file chooser
            fileChooserCallback?.onReceiveValue(arrayOf(Uri.parse(url)))
            // Cleared so the same callback never receives a second value.
            fileChooserCallback = null
        }
    }

    override fun a(scaleX: Float, scaleY: Float) {
        sharedInterface.a(scaleX, scaleY)
    }

    override fun a(url: String): String? {
        return urlFilter.a(url)
    }

    override fun a(isMainFrame: Boolean, url: String): NavigationResult {
        return urlFilter.a(isMainFrame, url)
    }

    override fun navigateForward() {
        launch {
            (webViewContainer as AdWebView?)?.a?.goForward()
        }
    }

    override fun navigateBack() {
        launch {
            (webViewContainer as AdWebView?)?.a?.goBack()
        }
    }

    override fun setUrl(url: String) {
        launch {
            (webViewContainer as AdWebView?)?.a?.loadUrl(url)
        }
    }

    override fun setCatalogFramePost(data: String) {
        launch {
            // Does nothing when there is no view, or when no page URL is set yet.
            val webView = (webViewContainer as AdWebView?)?.a ?: return@launch
            val currentUrl = webView.url ?: return@launch
            // The data is posted to whatever URL is currently loaded, encoded with the default
            // UTF-8.
            webView.postUrl(currentUrl, data.toByteArray())
        }
    }

    override fun setAdHtml(data: String) {
        launch {
            (webViewContainer as AdWebView?)?.a?.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)
        }
    }

    override fun resumeJSExecution() {
        launch {
            (webViewContainer as AdWebView?)?.a?.resumeTimers()
        }
    }

    override fun pauseJSExecution() {
        launch {
            (webViewContainer as AdWebView?)?.a?.pauseTimers()
        }
    }

    override fun a(): String {
        return sharedInterface.a()
    }

    override fun e(event: String) {
        // Unlike most forwarders here, this one goes to lifecycleHandler rather than
        // sharedInterface.
        lifecycleHandler.e(event)
    }

    override fun b(nativeObject: Any) {
        // Reached from init with the controller itself; b(String) above is a separate overload
        // chosen by the argument type.
        sharedInterface.b(nativeObject)
    }

    private companion object {
        /**
         * This is the name page JavaScript uses to call into this controller.
         */
        private const val JAVASCRIPT_INTERFACE_NAME = "nativeController"
    }
}
