package tech.jalvalor.cracklertbsdk.vast

import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import com.iab.omid.library.crackletech.adsession.media.Position
import com.iab.omid.library.crackletech.adsession.media.VastProperties
import kotlinx.coroutines.CoroutineScope

/**
 * On the video's impression, starts the OM session that [OmidSessionInitializer] configured (the
 * player's web view as its view, skippable after the offset, autoplaying) and reports the impression.
 */
class ImpressionTracker(private val video: ShowFullScreenVideo) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // A new session is built only when none exists yet and both the configuration and
            // context were set beforehand; on a repeated call the existing session is reused and
            // only the impression below is reported again.
            if (Omid.isActive() && video.adSession == null && video.adSessionConfiguration != null && video.adSessionContext != null) {
                video.adSession = AdSession.createAdSession(video.adSessionConfiguration!!, video.adSessionContext!!)
                video.adSession?.registerAdView(video.webView)
                video.adEvents = AdEvents.createAdEvents(video.adSession)
                // Both event objects are created before start, as the OM SDK requires, and loaded
                // follows start.
                video.mediaEvents = MediaEvents.createMediaEvents(video.adSession)
                video.adSession?.start()
                // offsetTime becomes the skip offset in seconds as a Float; true marks autoplay.
                video.adEvents?.loaded(VastProperties.createVastPropertiesForSkippableMedia(video.offsetTime.toFloat(), true, Position.STANDALONE))
            }
            // When OM is inactive, adEvents stays null and this reports nothing; any throwable
            // from these calls is swallowed.
            video.adEvents?.impressionOccurred()
        } catch (_: Throwable) {}
    }
}
