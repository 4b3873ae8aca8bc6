package app.ads.load

import ads.config.MacroReplacer
import android.webkit.URLUtil

/**
 * Keeps only network URLs and substitutes the auction macros in each.
 */
fun List<String>.expandMacrosInUrls(
    auctionMacros: MacroReplacer
): List<String> {
    // Filtering first means macros are replaced only in kept URLs, and their order is preserved.
    return filter {
        // http:// or https://
        URLUtil.isNetworkUrl(it)
    }.map {
        auctionMacros.replaceMacros(it)
    }
}
