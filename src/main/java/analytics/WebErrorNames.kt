/*
 * Supplies, as a callable object, the event names of WebView error events and of loading an ad in
 * a WebView.
 */
package analytics

import java.util.EnumSet

/**
 * Names of the WebView error events.
 */
object WebErrorNames : () -> Set<String> {

    override fun invoke(): Set<String> {
        // Each call builds a new set and maps it to event names; toSet merges any names that two
        // types share.
        return EnumSet.of(
            EventType.WEBVIEW_RECEIVED_ERROR,
            EventType.WEBVIEW_RECEIVED_HTTP_ERROR,
            EventType.WEBVIEW_RECEIVED_SSL_ERROR,
            EventType.WEBVIEW_RENDER_PROCESS_GONE,
            EventType.WEBVIEW_RENDER_PROCESS_UNRESPONSIVE,
            EventType.AD_LOAD_IN_WEBVIEW,
        ).map { it.eventName }.toSet()
    }
}
