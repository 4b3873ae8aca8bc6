package com.draratix.android.sdk.preload

/** What the preload controller says to the core. */
interface PreloadControllerSharedInterface {
    fun registerCacheListener(obj: Any)
    fun nativePreloadDidRemove(viewModelIdentifier: String): Any?
}
