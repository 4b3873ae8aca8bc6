package com.braviria.internal

/** Logged when a banner's ad couldn't be loaded into its web view. */
internal object UnableToLoadAdLogMessage : () -> String {
    override fun invoke(): String = "Unable to load the banner ad"
}

/** Logged when a destroyed banner couldn't be taken out of its parent. */
internal object RemoveViewErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't remove the banner view"
}

/** Logged when a banner's teardown failed. */
internal object WebViewDestroyErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't destroy the banner"
}

/** Logged when a banner's OM session starts. */
internal object AdSessionStartMessage : () -> String {
    override fun invoke(): String = "Starting the OM session of the banner"
}

/** Logged when a page asks for a popup window from a web view without a context. */
internal object WebViewContextNullMessage : () -> String {
    override fun invoke(): String = "Couldn't open the popup window: the web view has no context"
}

/** Logged when a page asks for a popup window without the message that carries it. */
internal object WebViewMessageNullMessage : () -> String {
    override fun invoke(): String = "Couldn't open the popup window: no message"
}

/** Logged when the ad cache's prefetch failed. */
internal object PrefetchErrorMessage : () -> String {
    override fun invoke(): String = "Couldn't prefetch the ads' shared files"
}
