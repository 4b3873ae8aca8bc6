package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.CoroutineScope

/** Finishes the OM session when the player goes away. */
class DestroyTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.adSession?.finish()
            video.adSession = null
        } catch (_: Throwable) {}
    }
}
