package com.draratix.android.sdk.overlay

/** Hears the browser overlay's life: a() it opened, b() the user left for another app, c() it closed. */
interface BrowserLifecycleListener {
    fun a()
    fun b()
    fun c()
}
