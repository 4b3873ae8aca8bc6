package tech.jalvalor.ads

import android.webkit.WebView
import tech.jalvalor.core_sdk.core.TaskRunner

/**
 * Controls the ad lifecycle of a WebView and forwards its events to the listener
 */
class WebAdController(
    private val webView: WebView,
    private val listener: AdEventListener
) {

    private var currentConfig: AdConfig? = null

    /**
     * Emit AdDataReceived event
     */
    fun sendStatus(adHeight: Int, status: String, reason: String, metadata: AdMetadata) {
        val event = AdEvent.AdDataReceived(adHeight, metadata, status, reason)
        listener.onEvent(event)
    }

    /**
     * Emit AdClicked event for navigation
     */
    fun sendNavigation(url: String) {
        val event = AdEvent.AdClicked(url)
        listener.onEvent(event)
    }

    /**
     * Emit ResponseReceived event with failure handling
     */
    fun sendResponse(status: String, reason: String, tracking: String, inventoryJson: String) {
        val event = AdEvent.ResponseReceived(status, reason, tracking, inventoryJson)
        listener.onEvent(event)
        // ResponseReceived is always emitted first. An error status (any case) then adds AdFailed,
        // with "response-error" used when reason is empty.
        if(status.equals("error", ignoreCase = true)) {
            sendError(reason.ifEmpty { "response-error" })
        }
    }

    /**
     * Set current ad configuration
     */
    fun setConfig(config: AdConfig) {
        this.currentConfig = config
    }

    /**
     * Load loaded ad when metadata is received
     */
    fun load(metadata: AdMetadata) {
        // Does nothing until setConfig has been called at least once.
        val config = currentConfig ?: return

        // Creates a LoadedAd object from webView, metadata and config and dispatches it on the main thread.
        // If dispatching fails, emits AdFailed event.
        val loadedAd = LoadedAd(webView, metadata, config)
        TaskRunner.runOnMainThread {
            // An exception thrown by the listener while handling AdLoaded becomes an AdFailed
            // event, still on the main thread.
            runCatching {
                listener.onEvent(AdEvent.AdLoaded(loadedAd))
            }.onFailure {
                listener.onEvent(AdEvent.AdFailed("Failed to load ad"))
            }
        }
    }

    /**
     * Emit AdFailed event with error reason
     */
    fun sendError(reason: String) {
        val event = AdEvent.AdFailed(reason)
        listener.onEvent(event)
    }

}
