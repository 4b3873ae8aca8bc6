package com.draratix.android.sdk.webview

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout

/** The SDK's web view holder: a frame around one WebView. */
open class AdWebView @JvmOverloads constructor(context: Context, val baseUrl: String? = null) :
    FrameLayout(context), WebViewContainer {

    val webView: WebView = WebView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    override fun runScript(script: String) = webView.evaluateJavascript(script, null)

    fun openUrl(url: String, headers: Map<String, String>?) = webView.loadUrl(url, headers ?: emptyMap())
}
