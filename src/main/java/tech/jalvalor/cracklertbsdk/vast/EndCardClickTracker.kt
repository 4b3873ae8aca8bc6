package tech.jalvalor.cracklertbsdk.vast

import com.iab.omid.library.crackletech.adsession.media.InteractionType
import kotlinx.coroutines.CoroutineScope

/** Reports a click on the end card to the OM session. */
class EndCardClickTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.adUserInteraction(InteractionType.CLICK)
        } catch (_: Throwable) {}
    }
}
