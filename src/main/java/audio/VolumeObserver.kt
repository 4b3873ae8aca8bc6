/*
 * Watches settings changes and, on each one, reads the music stream's volume and sends a new Event
 * to the controller's shared listener. The AudioManager is fetched lazily from the context and
 * asserted non-null. Max and min come from the snapshot taken at construction, so only the current
 * level is read again.
 */
package audio

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.RemoteException
import androidx.core.content.ContextCompat
import com.draratix.android.sdk.utility.DraraTixLog

internal class VolumeObserver(
    val audioController: AudioController,
    val context: Context,
    handler: Handler,
) : ContentObserver(handler) {

    private val audioManagerLazy = lazy { ContextCompat.getSystemService(context, AudioManager::class.java)!! }

    val audioManager: AudioManager by audioManagerLazy

    /**
     * Building this snapshot forces the lazy AudioManager; minVolume is left to Event's default.
     */
    internal val currentVolume = Event(
        currentVolume = getStreamVolumeLevel(audioManager),
        maxVolume = getStreamMaxVolume(audioManager),
    )

    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        // The max and min from the construction snapshot are reused here.
        with(currentVolume) {
            val currentVol = getStreamVolumeLevel(audioManager)

            audioController.sharedAudioManager.onVolumeChanged(
                Event(currentVol, maxVolume, minVolume)
            )
        }
    }

    companion object {
        /**
         * Gets the current volume of the music stream.
         *
         * @param audioManager the [AudioManager].
         * @return the current volume of the music stream.
         */
        internal fun getStreamVolumeLevel(audioManager: AudioManager): Int {
            return try {
                audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            } catch (e: RemoteException) {
                DraraTixLog.e("There was an error getting the current volume.")
                // A failed read reports 0 as the volume.
                0
            }
        }

        internal fun getStreamMaxVolume(audioManager: AudioManager): Int {
            return try {
                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            } catch (e: RemoteException) {
                DraraTixLog.e("There was an error getting stream's max volume.")
                // Falls back to 1, not 0, which keeps divisions by the max in callers finite.
                1
            }
        }
    }
}
