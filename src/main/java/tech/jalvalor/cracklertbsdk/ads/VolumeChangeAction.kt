/*
 * Reports volume 1.0 to the video's media events, if any; failures are ignored.
 */
package tech.jalvalor.cracklertbsdk.ads

internal class VolumeChangeAction(private val video:CrackleRtbMrecVideo) {

    fun run() {
        try {

            video.mediaEvents?.volumeChange(1.0f)

        } catch (_: Throwable) {
        }
    }

}
