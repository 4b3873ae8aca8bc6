/*
 * Resumes the video's media-event tracking, if a tracker is set, as a suspend block, swallowing
 * any failure.
 */
package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

class MediaEventsResumer(val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = resume()

    suspend fun resume() {
        try {
            video.mediaEvents?.resume()
        } catch (_: Throwable) {}
    }
}
