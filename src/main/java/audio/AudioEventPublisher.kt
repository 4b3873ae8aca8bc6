/*
 * Exposes itself to the JS engine under a named interface. Each audio start or end callback
 * launches a coroutine in the supplied scope, which notifies the globally configured audio ad
 * listener if one is set.
 */
package audio

import app.init.SdkConstants
import jsbridge.JavascriptBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Receives audio events from JS and forwards them to the registered audio ad listener.
 */
class AudioEventPublisher(
    jsEngine: com.draratix.android.sdk.core.js.JsEngine,
    scope: CoroutineScope,
) : com.draratix.android.sdk.audio.AudioEventListener, CoroutineScope by scope {

    init {
        (jsEngine as JavascriptBridge).addInterface("HYPRAudioEventPublisherNative", this)
    }

    override fun onAudioEnd() {
        // Runs on the scope's dispatcher rather than the calling thread; a null listener makes
        // this a no-op.
        launch {
            SdkConstants.instance.audioAdListener?.onAdAudioEnd()
        }
    }

    override fun onAudioStart() {
        launch {
            SdkConstants.instance.audioAdListener?.onAdAudioStart()
        }
    }
}
