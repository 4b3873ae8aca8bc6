package com.draratix.android.sdk.overlay

/** Hears the browser overlay's life: it opened, the user left for another app, it closed. */
interface BrowserLifecycleListener {
    fun onBrowserOpened()
    fun onLeftApplication()
    fun onBrowserClosed()
}
