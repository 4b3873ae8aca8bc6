/*
 * Serves as the base for WebView JavaScript bridges. attach registers the bridge under its class
 * name and collects page-finished events. dispatchEvent calls the page's onEvent handler once
 * ready is true and otherwise queues the event.
 */
package com.braviria.internal

import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal abstract class WebViewBridge(
    className: String,
    private val objectName: String
) : NamedJsInterface(className) {
    protected lateinit var webView: WebView
    protected lateinit var viewModel: AdViewModel

    @JvmField
    internal val pendingEvents = mutableListOf<JsonEvent>()

    @JvmField
    var ready = false

    open fun attach(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        this.webView = webView
        webView.addJavascriptInterface(this, className)
        this.viewModel = viewModel
        viewModel.viewModelScope.launch { webViewClient.onPageFinishedFlow.collect(EventCollector(this@WebViewBridge)) }
    }

    fun dispatchEvent(event: JsonEvent) {
        // The event's payload is changed in place to add the event and object names, then passed
        // as the second argument.
        if (ready) with(event) {
            val eventName = name
            payload.apply {
                put("event", eventName)
                put("object", objectName)
            }.also { json -> webView.loadUrl("javascript:$objectName.onEvent('$eventName', ${json.toString()})") }
        } else synchronized(pendingEvents) {
            pendingEvents.add(event)
        }
    }
}
