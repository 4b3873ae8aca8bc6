package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Reports the player's pause (the activity left) to the OM session. */
class PauseTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.pause()
        } catch (_: Throwable) {}
    }
}
