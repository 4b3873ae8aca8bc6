package tech.jalvalor.ads

import android.webkit.WebView

/**
 * Represents a successfully loaded ad with its view and metadata.
 */
data class LoadedAd(
    val view: WebView,
    val metadata: AdMetadata,
    val config: AdConfig,
)
