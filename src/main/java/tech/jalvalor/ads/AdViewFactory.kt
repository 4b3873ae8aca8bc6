package tech.jalvalor.ads

import android.content.Context
import android.view.Gravity
import android.webkit.WebView
import android.widget.LinearLayout
import tech.jalvalor.core_sdk.core.TaskRunner
import tech.jalvalor.cracklertbsdk.core.domain.utils.AdCacheManager

/**
 * Factory for creating and loading ad WebViews.
 *
 * Primary API:
 * ```kotlin
 * val factory = AdViewFactory(context)
 * val webView = factory.createFromScriptTag(
 *     scriptTag = "<script src=\"...\">...</script>",
 *     listener = object : AdEventListener {
 *         override fun onEvent(event: AdEvent) {
 *             when (event) {
 *                 is AdEvent.AdLoaded -> addBannerToView(event.loadedAd.view)
 *                 is AdEvent.AdFailed -> showFallback()
 *                 is AdEvent.AdClicked -> handleClick(event.url)
 *                 else -> {}
 *             }
 *         }
 *     }
 * )
 * ```
 *
 */
class AdViewFactory(private val context: Context) {
    /**
     * Creates an ad view from a raw script tag.
     * Parses the script tag, extracts config, and loads the ad.
     *
     * @param scriptTag the raw `<script>` tag from the ad server
     * @param listener callback for ad events
     * @param baseUrl optional base URL for the WebView
     */
    fun createFromScriptTag(
        scriptTag: String,
        listener: AdEventListener,
        baseUrl: String? = null,
        magniteScriptUrl: String? = null,
    ): WebView? {
        val config =
            try {
                // Each copy overwrites the parsed value, so a null argument clears any baseUrl or
                // script URL the tag supplied.
                AdScriptParser.parseConfig(scriptTag)
                    .copy(baseUrl = baseUrl)
                    .copy(magniteScriptUrl = magniteScriptUrl)
            } catch (e: Throwable) {
                // Parse errors are reported to the listener, never thrown; the caller only sees
                // null.
                listener.onEvent(AdEvent.AdFailed("Failed to parse script tag: ${e.message}"))
                return null
            }

        // Tags that parse as iframe or js are rejected here; createWebView does not check the type
        // itself.
        if (config.adType != ScriptType.JSONP) {
            listener.onEvent(AdEvent.AdFailed("Only JSONP ad type is supported. Got: ${config.adType.tag}"))
            return null
        }

        return createWebView(config, listener)
    }

    /**
     * Creates an ad view from pre-parsed config.
     */
    fun createWebView(
        config: AdConfig,
        listener: AdEventListener,
    ): WebView? {
        return try {
            val webView =
                WebView(context).apply {
                    // Config sizes are in dp; for example, 320 dp becomes 960 px at density 3.0.
                    layoutParams =
                        LinearLayout.LayoutParams(
                            AdCacheManager.dpToPx(context, config.width.toFloat()),
                            AdCacheManager.dpToPx(context, config.height.toFloat()),
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                }

            val controller = WebAdController(webView, listener)
            controller.setConfig(config)

            WebViewConfigurator(webView.context, controller).configure(webView)
            loadAd(webView, config, listener)

            // The view is returned before its content loads, so a later load failure still arrives
            // as AdFailed.
            webView
        } catch (e: Throwable) {
            listener.onEvent(AdEvent.AdFailed("Failed to create WebView"))
            null
        }
    }

    private fun loadAd(
        webView: WebView,
        config: AdConfig,
        listener: AdEventListener,
    ) {
        val html = AdActivityParams(config).toHtml()
        val baseUrl = config.baseUrl?.ifBlank { null } ?: ""

        // WebView calls must happen on the main thread, so the load is posted there.
        TaskRunner.runOnMainThread {
            try {
                webView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null)
            } catch (e: Throwable) {
                // The caller may already hold this destroyed view, so it should be dropped once
                // AdFailed arrives.
                webView.destroy()
                listener.onEvent(AdEvent.AdFailed("Failed to load ad content"))
            }
        }
    }
}
