/*
 * Answers JS queries about audio state, and starts or stops volume observation for the controller.
 * Construction registers it with the JS engine. setActive(true) watches the system settings URI
 * and its descendants with the controller's observer, and setActive(false) removes that observer.
 * The category, mute state and session id answers are fixed values.
 */
package audio

import android.provider.Settings
import jsbridge.JavascriptBridge

class NativeAudioListener(
    jsEngine: com.draratix.android.sdk.core.js.JsEngine,
    val audioManager: AudioController
) : com.draratix.android.sdk.audio.NativeAudioBridge {

    init {
        (jsEngine as JavascriptBridge).addInterface("HYPRNativeAudioListener", this)
    }

    override fun setActive(active: Boolean, startAudioTime: Long) {
        if (active) {
            audioManager.context.contentResolver.registerContentObserver(
                Settings.System.CONTENT_URI,
                true,
                audioManager.volumeObserver
            )
        } else {
            audioManager.context.contentResolver.unregisterContentObserver(
                audioManager.volumeObserver
            )
        }
    }

    override fun getAudioCategory(): String {
        // Makes sure the lazy volume observer is created
        audioManager.volumeObserver
        // Reading volumeObserver first forces its lazy creation, which also takes the initial
        // volume snapshot.
        return "STREAM_MUSIC"
    }

    override fun getIsMuted(): Boolean {
        // Makes sure the lazy volume observer is created
        audioManager.volumeObserver
        return false
    }

    override fun startAudioSession(): String? = null

    /**
     * Here this.audioManager is the observer's AudioManager; for example, level 7 with a max of 15
     * gives about 0.467.
     */
    override fun getVolume(): Double =
        with(audioManager.volumeObserver) {
            VolumeObserver.getStreamVolumeLevel(this.audioManager).toDouble() /
                VolumeObserver.getStreamMaxVolume(this.audioManager)
        }
}
