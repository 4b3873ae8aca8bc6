package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Reports the player's volume, muted, to the OM session. */
class MuteTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.volumeChange(0f)
        } catch (_: Throwable) {}
    }
}
