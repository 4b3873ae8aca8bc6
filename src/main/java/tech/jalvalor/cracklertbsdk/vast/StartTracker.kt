package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Reports the start of playback (its duration in seconds, at full volume) to the OM session. */
class StartTracker(private val video: ShowFullScreenVideo, private val duration: Double) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.start(duration.toFloat(), 1f)
        } catch (_: Throwable) {}
    }
}
