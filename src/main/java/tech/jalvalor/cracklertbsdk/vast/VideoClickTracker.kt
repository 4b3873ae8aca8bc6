package tech.jalvalor.cracklertbsdk.vast

import com.iab.omid.library.crackletech.adsession.media.InteractionType
import kotlinx.coroutines.CoroutineScope

/** Reports a click on the video to the OM session. */
class VideoClickTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            video.mediaEvents?.adUserInteraction(InteractionType.CLICK)
        } catch (_: Throwable) {}
    }
}
