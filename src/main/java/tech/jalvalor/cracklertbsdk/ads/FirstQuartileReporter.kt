/*
 * Forwards the first-quartile playback event to the media events and ignores any exception.
 */
package tech.jalvalor.cracklertbsdk.ads

class FirstQuartileReporter(
    private val video: CrackleRtbMrecVideo,
) {
    fun report() {
        try {
            video.mediaEvents?.firstQuartile()
        } catch (e: Throwable) {}
    }
}
