/*
 * Sets up OMID measurement for an MREC video. It replaces any existing session with a new one
 * built from the video's configuration and context, then registers the web view and creates the ad
 * and media event objects. Finally it starts the session and reports the media as loaded. All
 * state is read from and written to the video, so its configuration and context must already be
 * set.
 */
package tech.jalvalor.cracklertbsdk.ads

import com.iab.omid.library.crackletech.Omid
import com.iab.omid.library.crackletech.adsession.AdEvents
import com.iab.omid.library.crackletech.adsession.AdSession
import com.iab.omid.library.crackletech.adsession.media.MediaEvents
import com.iab.omid.library.crackletech.adsession.media.Position
import com.iab.omid.library.crackletech.adsession.media.VastProperties

/** Starts an OMID ad session on the MREC video's web view and reports its media as loaded. */
internal class OmidSessionStarter(
    private val video: CrackleRtbMrecVideo,
) {
    fun run() {
        try {
            if (Omid.isActive() && video.partner != null) {
                // The previous session is finished before it is replaced, so it is not left
                // running alongside the new one.
                if (video.adSession != null) {
                    video.adSession?.finish()
                    video.adSession = null
                }
                // If the configuration or context is null, !! throws here, after any old session
                // has already been cleared; the catch then leaves no session.
                video.adSession = AdSession.createAdSession(
                    video.adSessionConfiguration!!,
                    video.adSessionContext!!
                )
                video.adSession?.registerAdView(video.webView)
                // Both event objects are created before start(), and the loaded event is sent only
                // after the session has started.
                video.adEvents = AdEvents.createAdEvents(video.adSession)
                video.mediaEvents = MediaEvents.createMediaEvents(video.adSession)
                video.adSession?.start()

                // The media is described as non-skippable, not autoplayed and standalone.
                val vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(false, Position.STANDALONE)
                video.adEvents?.loaded(vastProperties)
            }
        } catch (e: Throwable) {
            // Ignored.
        }
    }
}
