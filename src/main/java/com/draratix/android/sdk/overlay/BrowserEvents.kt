package com.draratix.android.sdk.overlay

import app.imagecache.PermissionResult
import com.draratix.android.sdk.core.ImageCaptureInterface

/**
 * The in-app browser's events to its view model (app.overlay.BrowserEventBridge): b(nativeObject)
 * binds, a() the identifier, b() back, q() ready, c() close, A() forward, s() back in history,
 * r() share, p permission answers.
 */
interface BrowserEvents : ImageCaptureInterface {
    fun b(nativeObject: Any)
    fun destroy()
    fun a(): String
    fun b(): Any?
    fun q(): Any?
    fun c(): Any?
    fun A(): Any?
    fun s(): Any?
    fun r(): Any?
    fun p(permissionResults: ArrayList<PermissionResult>, permissionId: Int)
}
