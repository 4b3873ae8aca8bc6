/*
 * Forwards the playback-complete event to the media events and discards any thrown error.
 */
package tech.jalvalor.cracklertbsdk.ads

class MediaEventsCompleter(
    private val video: CrackleRtbMrecVideo,
) {
    fun complete() {
        try {
            video.mediaEvents?.complete()
        } catch (e: Throwable) {}
    }
}
