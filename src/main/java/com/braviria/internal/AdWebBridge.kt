/*
 * Exposes methods to the ad's JavaScript through a WebViewBridge. Each call either reads a value
 * from the attached view model or emits an event on it, so every method goes through viewModel.
 * attach wires the bridge through the superclass and then launches two coroutines that belong to
 * the view model. A failure in setOrientation is reported back to the page as an error event.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Ad web bridge based on [WebViewBridge].
 */
internal class AdWebBridge : WebViewBridge("APTAdAndroid", "APTAd") {

    val eventTypes = listOf(
        AdStartEvent::class,
        AdErrorEvent::class,
        NativeSource::class,
        NativeSourceEvent::class,
        OrientationEvent::class,
        AdSourceEvent::class,
        AdFlagEvent::class,
        NativeUrlEvent::class,
    )

    override fun attach(
        webView: WebView,
        webViewClient: AssetWebViewClient,
        viewModel: AdViewModel,
    ) {
        super.attach(webView, webViewClient, viewModel)
        // Both tasks run in viewModelScope, so they are cancelled when the view model is cleared.
        viewModel.viewModelScope.launch(block = StoreCollector(viewModel, this))
        viewModel.viewModelScope.launch(block = LoadAdTask(viewModel, this))
    }

    @JavascriptInterface
    fun getVisibility(): Float = viewModel.onClosed?.invoke() ?: 0f

    @JavascriptInterface
    fun getOrientation(): Int = viewModel.orientation.ordinal

    @JavascriptInterface
    fun getExactOrientation(): Int = viewModel.adState.ordinal

    @JavascriptInterface
    fun setOrientation(value: Int) {
        try {
            // Maps an ordinal back to the enum, so 1 gives the second constant. Any value outside
            // the range throws, and the catch below handles it.
            val orientation = Orientation.values().firstOrNull { it.ordinal == value }
                ?: throw IllegalArgumentException("Unknown orientation: $value")
            viewModel.emit(SetOrientationEvent(orientation))
        } catch (e: Exception) {
            val message = "APTAd setOrientation failed, cause: ${e.message}"
            val event = ErrorEvent(message, 10010)
            Logger.Tag.ADS.report(e) { message }
            MainThreads.mainHandler.post { dispatchEvent(event) }
        }
    }

    @JavascriptInterface
    fun getGrantReward(): Boolean = (viewModel as? VideoViewModel)?.loop ?: false

    @JavascriptInterface
    fun setGrantReward(grantReward: Boolean) {
        (viewModel as? VideoViewModel)?.loop = grantReward
    }

    @JavascriptInterface
    fun getIdBid(): String = viewModel.bidId

    @JavascriptInterface
    fun grantReward() {
        viewModel.emit(JsEvent())
    }

    @JavascriptInterface
    fun closeAd() {
        viewModel.emit(AdErrorEvent(EventSource.JS, null))
    }

    @JavascriptInterface
    fun onAdShowSuccess() {
        viewModel.emit(JsSourceEvent())
    }

    @JavascriptInterface
    fun onAdShowFailed(responseCode: Int, responseMessage: String, responseBody: String?) {
        // The three response details are packed into one payload for a single SourceErrorEvent.
        val payload = ServerPayloadError(
            code = responseCode,
            message = responseMessage,
            url = responseBody,
        )
        viewModel.emit(SourceErrorEvent(payload))
    }

    @JavascriptInterface
    fun onAdStarted() {
        viewModel.emit(JsSourceEventCopy())
    }

    @JavascriptInterface
    fun onAdEnded() {
        viewModel.emit(JsScriptSource())
    }

    @JavascriptInterface
    fun open(uri: String) {
        viewModel.emit(UriSourceEvent(uri))
    }

    @JavascriptInterface
    fun openBackground(url: String, show: Boolean, repeat: Int) {
        // The action is launched as a coroutine, so the JavaScript call returns at once.
        viewModel.viewModelScope.launch { OpenBackgroundAction(viewModel, url, show, repeat)() }
    }

    @JavascriptInterface
    fun onClickThrough() {
        viewModel.emit(JsSourceEvent2())
    }

    @JavascriptInterface
    fun isViewRegistered(): Boolean {
        // Reports true only when the view model is hidden.
        if (viewModel.hidden) {
            return true
        }
        return false
    }
}
