package com.draratix.android.sdk.preload

/** The preload bridge that the core calls through HYPRCacheListener. */
interface PreloadController {
    fun preloadPortraitImage(portraitUrl: String, width: Int, height: Int, cornerRadius: Boolean?)
    fun preloadUIImage(url: String, width: Int, height: Int, scale: Float?, forceDownload: Boolean?, maxWidth: Int?, maxHeight: Int?)
    fun removeInstance(viewModelIdentifier: String)
    fun storeInstance(viewModelIdentifier: String)
}
