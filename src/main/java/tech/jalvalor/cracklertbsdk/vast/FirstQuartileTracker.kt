package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Reports the video's first quartile to the OM session. */
class FirstQuartileTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.firstQuartile()
        } catch (_: Throwable) {}
    }
}
