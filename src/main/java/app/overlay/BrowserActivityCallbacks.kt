package app.overlay

import com.draratix.android.sdk.overlay.BrowserLifecycleListener

/**
 * What the in-app browser's presenter reports back to the action handler that opened it: the
 * handler's listener (controls) and whether a browser is up (active).
 */
class BrowserActivityCallbacks(val actionHandler: OverlayActionHandler) {
    val state: BrowserActivityCallbacks get() = this
    val controls: BrowserLifecycleListener? get() = actionHandler.listener
    var active: Boolean
        get() = actionHandler.presented
        set(value) { actionHandler.presented = value }
}
