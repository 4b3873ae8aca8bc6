package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Reports the video's completion to the OM session. */
class CompleteTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.complete()
        } catch (_: Throwable) {}
    }
}
