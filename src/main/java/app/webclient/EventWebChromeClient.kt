/*
 * Chrome client that forwards page-driven browser events to the WebViewController held in client:
 * JavaScript alerts and confirms, permission requests and file choosers. Every handler casts
 * client to that type. A new-window request gets a fresh WebView whose first URL is captured by
 * CreateWindowWebViewClient.
 */
package app.webclient

import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.init.SdkConstants
import com.draratix.android.sdk.webview.WebViewHandler

internal class EventWebChromeClient(val client: WebViewHandler) : WebChromeClient() {

    /**
     * This constructor ignores flags and notifies the SDK controller, if one is set, that a chrome
     * client was created.
     */
    constructor(client: WebViewHandler, flags: Int) : this(client) {
        SdkConstants.instance.sdkController?.also {
            it.onWebChromeClientCreated()
        }

    }

    override fun getDefaultVideoPoster(): Bitmap {
        // we need to override this method to return a non-null image.
        return super.getDefaultVideoPoster() ?: Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
    }

    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        // Handing the new view back through the transport and sending the message lets the popup
        // load into it, where its client intercepts the first URL.
        val newView = WebView(view.context)
        newView.webViewClient = CreateWindowWebViewClient(newView, this)
        (resultMsg.obj as WebView.WebViewTransport).webView = newView
        resultMsg.sendToTarget()
        return true
    }

    /**
     * q gets false for alerts and true for confirms, which decides whether a cancel option is
     * shown. Returning true tells the WebView the dialog is handled here.
     */
    override fun onJsAlert(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        (client as WebViewController).q(false, url, message, result)
        return true
    }

    override fun onJsConfirm(
        view: WebView,
        url: String,
        message: String,
        result: JsResult
    ): Boolean {
        (client as WebViewController).q(true, url, message, result)
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest) {
        val client = client as WebViewController

        // The current counter keys the stored request and is sent as its id before being
        // incremented. The first request is stored and reported as 0, the next as 1.
        client.pendingPermissionRequests.put(client.requestCounter, request)
        client.sharedInterface.onPermissionRequest(request, client.requestCounter)
        client.requestCounter++
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        return (client as WebViewController).handleFileChooser(webView, filePathCallback, fileChooserParams)
    }

}
