/*
 * Implements the shared preload interface by casting the engine to JavascriptBridge: one method
 * exposes an object to script as HYPRCacheListener, the other calls
 * HYPRPreloadController.nativePreloadDidRemove in script.
 */
package preload

import com.draratix.android.sdk.core.js.JsEngine
import com.draratix.android.sdk.preload.PreloadControllerSharedInterface
import jsbridge.JavascriptBridge

internal class PreloadControllerBridge(private val jsEngine: JsEngine) : PreloadControllerSharedInterface {

    override fun registerCacheListener(obj: Any)
        = (jsEngine as JavascriptBridge).addJavascriptInterface("HYPRCacheListener", obj)

    override fun nativePreloadDidRemove(viewModelIdentifier: String)
        = (jsEngine as JavascriptBridge).evaluate("HYPRPreloadController.nativePreloadDidRemove('$viewModelIdentifier')")
}
