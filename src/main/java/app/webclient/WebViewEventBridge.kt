/*
 * Turns web view callbacks into named events on an EventPublisher, each carrying a map of its
 * arguments or null. Most events are fire-and-forget. Several read the publisher's reply as an
 * answer: focus, about:blank loading, crash handling, the file chooser, JavaScript alerts and the
 * configuration string.
 */
package app.webclient

import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import com.draratix.android.sdk.presentation.EventPublisher
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.WebViewBridge

internal class WebViewEventBridge(val eventPublisher: EventPublisher):
    WebViewBridge {
    override fun shouldInterceptRequest(
        url: String,
        scheme: String?,
        isMainFrame: Boolean
    ): WebResourceResponse? {
        eventPublisher.publish("shouldInterceptRequest", mapOf(
            "url" to url,
            "isMainFrame" to isMainFrame,
            "scheme" to scheme
        ))
        // Returns null for every request, so the WebView loads it normally; the event only informs
        // listeners.
        return null;
    }

    /**
     * The current URL comes from the publisher, not from a web view.
     */
    override fun getCurrentUrl(): String {
        return eventPublisher.getCurrentUrl()
    }

    override fun onWebViewSizeChanged(width: Float, height: Float) {
        eventPublisher.publish("webViewSizeChange", mapOf(
            "height" to height,
            "width" to width
        ))
    }

    override fun onJsMessage(methodName: String, body: String?) {
        DraraTixLog.d("onJSMessage($methodName, $body")
        eventPublisher.publish("onJSMessage", mapOf(
            "name" to methodName,
            "body" to body
        ))
    }

    override fun onReceivedError(description: String, errorCode: String, url: String) {
        eventPublisher.publish("onReceivedError", mapOf(
            "errorMessage" to description,
            "errorCode" to errorCode,
            "url" to url
        ))
    }

    override fun onNativeObject(nativeObject: Any) {
        eventPublisher.publishNative(nativeObject)
    }

    override fun onValue(value: String) {
        eventPublisher.publishValue(value)
    }

    override fun onPageStarted(url: String) {
        eventPublisher.publish("onPageStarted", mapOf(
            "url" to url
        ))
    }

    override fun onLoadData() {
        eventPublisher.publish("onLoadData", null)
    }

    override fun onPageFinished(url: String) {
        eventPublisher.publish("onPageFinished", mapOf(
            "url" to url

        ))
    }

    /**
     * Only an actual true counts; null or any other reply means no.
     */
    override fun shouldTakeFocus(): Boolean {
        return eventPublisher.publish("shouldTakeFocus", null) == true
    }

    override fun openFileChooser(fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
        // Unlike shouldTakeFocus, the reply is cast directly, so the listener is expected to
        // answer with a Boolean.
        return eventPublisher.publish("openFileChooser", mapOf(
            "acceptTypes" to fileChooserParams.acceptTypes
        )) as Boolean
    }

    override fun getWebViewConfigurationString(): String {
        return eventPublisher.publish(
            "getWebViewConfigurationString",
            null
        ) as String
    }

    override fun onHistoryChanged(
        canNavigateBack: Boolean,
        canNavigateForward: Boolean,
        currentIndex: Int,
        currentUrl: String?,
        currentHost: String?,
        currentTitle: String?,
        history: ArrayList<String>
    ) {
        // The history list is sent as an array.
        eventPublisher.publish("onHistoryChanged", mapOf(
            "canNavigateBack" to canNavigateBack,
            "canNavigateForward" to canNavigateForward,
            "currentIndex" to currentIndex,
            "currentUrl" to currentUrl,
            "currentHost" to currentHost,
            "currentTitle" to currentTitle,
            "history" to history.toTypedArray()
        ))
    }

    /**
     * permissionId is the counter value the chrome client stored the request under, so a later
     * answer can find that request again.
     */
    override fun onPermissionRequest(request: PermissionRequest, permissionId: Int) {
        eventPublisher.publish("permissionRequest", mapOf(
            "permissions" to request.resources,
            "permissionId" to permissionId
        ))
    }

    override fun onJavaScriptAlert(
        showCancel: Boolean,
        url: String,
        message: String,
        jsResult: JsResult
    ): Boolean {
        // The JsResult itself is not passed on; listeners get only the url, the message and
        // whether a cancel option is wanted.
        return eventPublisher.publish("javaScriptAlertAttempt", mapOf(
            "url" to url,
            "message" to message,
            "showCancel" to showCancel
        )) as Boolean
    }

    override fun shouldLoadAboutBlank(): Boolean {
        // As with shouldTakeFocus, only a reply equal to true means yes.
        return eventPublisher.publish("shouldLoadAboutBlank", null) == true
    }

    override fun onWebViewCrash(): Boolean {
        // The reply goes through toString, so both a Boolean true and the string "TRUE" in any
        // case mean handled. A null reply becomes "null", which is false.
        return eventPublisher.publish("onWebViewCrash", null).toString().toBoolean()
    }
}
