/*
 * Each named event method has a one-letter default that forwards to it unchanged, so an
 * implementer overrides only the named forms while callers using the letters still reach them.
 * Several letters are overloaded and are told apart only by their parameter types, so the argument
 * types a caller passes pick the event.
 */
package com.draratix.android.sdk.webview

import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse

/**
 * What a web view tells the core about its page (app.webclient.WebViewEventBridge), and the answers
 * it reads back. The letter forms are the names app.webclient.WebViewController calls and overrides.
 */
interface WebViewBridge {
    fun shouldInterceptRequest(url: String, scheme: String?, isMainFrame: Boolean): WebResourceResponse?
    fun getCurrentUrl(): String
    fun onWebViewSizeChanged(width: Float, height: Float)
    fun onJsMessage(methodName: String, body: String?)
    fun onReceivedError(description: String, errorCode: String, url: String)
    fun onNativeObject(nativeObject: Any)
    fun onValue(value: String)
    fun onPageStarted(url: String)
    fun onLoadData()
    fun onPageFinished(url: String)
    fun shouldTakeFocus(): Boolean
    fun openFileChooser(fileChooserParams: WebChromeClient.FileChooserParams): Boolean
    fun getWebViewConfigurationString(): String
    fun onHistoryChanged(
        canNavigateBack: Boolean, canNavigateForward: Boolean, currentIndex: Int,
        currentUrl: String?, currentHost: String?, currentTitle: String?, history: ArrayList<String>
    )
    fun onPermissionRequest(request: PermissionRequest, permissionId: Int)
    fun onJavaScriptAlert(showCancel: Boolean, url: String, message: String, jsResult: JsResult): Boolean
    fun shouldLoadAboutBlank(): Boolean
    fun onWebViewCrash(): Boolean

    /**
     * isConfirm becomes showCancel, so a confirm is the alert that offers a cancel button.
     */
    fun q(isConfirm: Boolean, url: String, message: String, jsResult: JsResult) = onJavaScriptAlert(isConfirm, url, message, jsResult)
    /**
     * Four a overloads share this name: two Strings report a JS message, three Strings an error,
     * String, String? and Boolean an intercept check, two Floats a size change, and no arguments
     * the current url.
     */
    fun a(description: String, errorCode: String, url: String) = onReceivedError(description, errorCode, url)
    fun x() = onWebViewCrash()
    @Suppress("UNCHECKED_CAST")
    fun l(canGoBack: Boolean, canGoForward: Boolean, index: Int, url: String?, title: String?, originalUrl: String?, history: ArrayList<Any>) =
        onHistoryChanged(canGoBack, canGoForward, index, url, title, originalUrl, history as ArrayList<String>)
    fun e() = onLoadData()
    fun d(url: String) = onPageStarted(url)
    fun a(methodName: String, args: String?) = onJsMessage(methodName, args)
    fun g(fileChooserParams: WebChromeClient.FileChooserParams) = openFileChooser(fileChooserParams)
    fun f(url: String) = onPageFinished(url)
    /**
     * f() asks about focus, while f(url) reports a finished page; only the argument count
     * separates them.
     */
    fun f() = shouldTakeFocus()
    fun u() = shouldLoadAboutBlank()
    /**
     * b(String) and b(Any) are chosen by static type, so a String held in an Any variable goes to
     * onNativeObject instead of onValue.
     */
    fun b(sharedState: String) = onValue(sharedState)
    fun h() = getWebViewConfigurationString()
    fun a(url: String, method: String?, isMainRequest: Boolean) = shouldInterceptRequest(url, method, isMainRequest)
    fun o(request: PermissionRequest, requestCode: Int) = onPermissionRequest(request, requestCode)
    fun a(scaleX: Float, scaleY: Float) = onWebViewSizeChanged(scaleX, scaleY)
    fun a() = getCurrentUrl()
    fun b(nativeObject: Any) = onNativeObject(nativeObject)
}
