/*
 * Bridges a WebView page and the ad view model in both directions. Page script calls triggerEvent
 * through the JavaScript interface registered under BRIDGE_NAME. attach starts a collector that
 * sends failed tracked events back to the page. triggerEvent fills in a missing timestamp or id,
 * parses the optional JSON payload into a map, and launches TriggerEventCoroutine on the view
 * model scope.
 */
package com.braviria.internal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class AptEventBridge : WebViewBridge(BRIDGE_NAME, JS_MESSAGE_EVENT_NAME) {

    /**
     * Every failed tracked event (NativeEventFilter2) is pushed to the page as an error for as long
     * as viewModelScope is active.
     */
    override fun attach(webView: WebView, webViewClient: AssetWebViewClient, viewModel: AdViewModel) {
        super.attach(webView, webViewClient, viewModel)

        viewModel.viewModelScope.launch {
            FlowCollectJob(viewModel, NativeEventFilter2, this@AptEventBridge).collect()
        }
    }

    @JavascriptInterface
    fun triggerEvent(name: String, sprocs: String?, timestamp: Long, eventId: String?) {
        // A timestamp of zero or below counts as absent, so 0 or -1 becomes the current time.
        val ts = if (timestamp <= 0) System.currentTimeMillis() else timestamp
        val id = eventId ?: UUID.randomUUID().toString()
        // A non-null sprocs that isn't valid JSON makes JSONObject throw, and triggerEvent exits
        // before launching anything.
        val payload = sprocs?.let { JSONObject(it) }

        val event = AnalyticsEvent(name, id, ts, payload?.let { DeviceUtils.jsonToMap(it) })

        val adViewModel = viewModel
        adViewModel.viewModelScope.launch {
            TriggerEventCoroutine(adViewModel, event)()
        }
    }

    private companion object {
        private const val JS_MESSAGE_EVENT_NAME = "AptEvent"

        private const val BRIDGE_NAME = "APTEventAndroid"
    }
}
