/*
 * Passes volume events to a shared listener and holds the context and a volume observer that is
 * built on first use; constructing it registers a NativeAudioListener with the JS engine.
 */
package audio

import android.content.Context
import android.os.Handler
import android.os.Looper

class AudioController(
    applicationContext: Context,
    val sharedAudioManager: com.draratix.android.sdk.audio.VolumeListener,
    jsEngine: com.draratix.android.sdk.core.js.JsEngine
) : com.draratix.android.sdk.audio.VolumeListener {

    public override fun onVolumeChanged(volume: Event) {
        sharedAudioManager.onVolumeChanged(volume)
    }

    internal val context: Context = applicationContext

    init {
        // No field keeps the listener; registration happens in its own init.
        NativeAudioListener(jsEngine, this)
    }

    internal val volumeObserver by lazy {
        // Observer callbacks are posted to the main thread.
        VolumeObserver(this, context, Handler(Looper.getMainLooper()))
    }
}
