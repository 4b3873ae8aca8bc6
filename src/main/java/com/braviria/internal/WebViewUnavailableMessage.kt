package com.braviria.internal

/** Logged when an ad load is refused because the device has no usable WebView. */
internal object WebViewUnavailableMessage : () -> String {
    override fun invoke(): String = "Couldn't load ad, WebView is not available"
}
