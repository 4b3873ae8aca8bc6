package com.draratix.android.sdk.fullscreen

import app.imagecache.PermissionResult
import com.draratix.android.sdk.core.ImageCaptureInterface

/**
 * The fullscreen ad's connection to its view model: reads (B adCompleted, a identifier, v closable,
 * y payoutComplete, g thankYouUrl) and the events the presenter sends; the presenters also call
 * some of them by name.
 */
interface FullScreenSharedConnector : ImageCaptureInterface {
    fun B(): Boolean
    fun a(): String
    fun v(): Boolean
    fun y(): Boolean
    fun g(): String?
    fun destroy()
    fun b(nativeObject: Any)
    fun b()
    fun i()
    fun d()
    fun c()
    fun a(width: Int, height: Int)
    fun a(visible: Boolean)
    fun m()
    fun w()
    fun n()
    fun j()
    fun o()
    fun p()
    fun b(index: Int)
    fun m(permissionResults: ArrayList<PermissionResult>, requestCode: Int)
    fun z()
    fun t()
    fun didTapURL(url: String)

    fun webViewId(): String = a()
    fun isCloseable(): Boolean = v()
    fun onRestoreState() = z()
    fun close() = p()
    fun notifyClearBrowserRequest() = d()
    fun notifyErrorDialogOkPressed() = j()
    fun didTapIcon(index: Int) = b(index)
}
