/*
 * Turns a volume event into a fraction and sends it to JS as a call to
 * HYPRAudioStatusManager.onVolumeChange.
 */
package audio

import jsbridge.JavascriptBridge

class VolumeChangeNotifier(
    private val jsEngine: com.draratix.android.sdk.core.js.JsEngine
) : com.draratix.android.sdk.audio.VolumeListener {

    override fun onVolumeChanged(volume: Event) {
        val audioVolume = try {
            // For example, current 5 with max 15 and min 0 gives about 0.333.
            volume.currentVolume.toFloat() / (volume.maxVolume - volume.minVolume)
        } catch (e: ArithmeticException) {
            0f
        }

        val command = "HYPRAudioStatusManager.onVolumeChange($audioVolume);"
        (jsEngine as JavascriptBridge).evaluateJavascript(command)
    }
}
