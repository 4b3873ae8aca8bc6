/*
 * A URL with an optional delivery callback; the retry counter is declared in the body, so it stays
 * outside equality.
 */
package com.solrivia.mobile.nativeads

data class UrlItem(val url: String, val onDelivered: (() -> Unit)? = null) {
    var retryTimes: Int = 0
}
