/*
 * Exposes logging to JavaScript as a "console" object. Each method forwards its message to the log
 * at a matching level under one shared tag, and messages() returns the logged text.
 */
package app.imagecache

import com.draratix.android.sdk.annotation.RetainMethodSignature
import com.draratix.android.sdk.utility.DraraTixLog
import jsbridge.JavascriptBridge

@Suppress("unused")
class ConsoleJsBridge constructor(jsEngine: com.draratix.android.sdk.core.js.JsEngine) :
    com.draratix.android.sdk.utility.CoreConsole {
    /**
     * Registration happens during construction, so the engine passed in must be a JavascriptBridge
     * or the cast throws ClassCastException.
     */
    init {
        (jsEngine as JavascriptBridge).register("console", this)
    }

    @RetainMethodSignature
    override fun debug(message: String) {
        DraraTixLog.longDebugLog("DraraTixCore", message)
    }

    @RetainMethodSignature
    override fun error(message: String) {
        DraraTixLog.e("DraraTixCore", message)
    }

    @RetainMethodSignature
    override fun log(message: String) {
        DraraTixLog.i("DraraTixCore", message)
    }

    @RetainMethodSignature
    override fun messages(): String {
        return DraraTixLog.getLoggedMessages()
    }

    @RetainMethodSignature
    override fun warn(message: String) {
        DraraTixLog.w("DraraTixCore", message)
    }
}
