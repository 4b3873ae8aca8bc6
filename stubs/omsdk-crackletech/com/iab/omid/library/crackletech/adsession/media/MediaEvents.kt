// Stand-in for the Open Measurement SDK's media events under com.iab.omid.library.crackletech, which no
// registry serves: it records the player's events in order, after checking the session is running.
package com.iab.omid.library.crackletech.adsession.media

import com.iab.omid.library.crackletech.adsession.AdSession

enum class Position { PREROLL, MIDROLL, POSTROLL, STANDALONE }

enum class InteractionType { CLICK, INVITATION_ACCEPTED }

/** How the media plays: skippable after an offset (seconds) or not, autoplaying or not, where. */
data class VastProperties(val isSkippable: Boolean, val skipOffset: Float?, val isAutoPlay: Boolean, val position: Position) {
    companion object {
        @JvmStatic
        fun createVastPropertiesForSkippableMedia(skipOffset: Float, isAutoPlay: Boolean, position: Position) =
            VastProperties(true, skipOffset, isAutoPlay, position)

        @JvmStatic
        fun createVastPropertiesForNonSkippableMedia(isAutoPlay: Boolean, position: Position) = VastProperties(false, null, isAutoPlay, position)
    }
}

class MediaEvents private constructor(val adSession: AdSession) {
    val events = mutableListOf<String>()

    private fun record(event: String) {
        check(adSession.isStarted && !adSession.isFinished) { "AdSession is not active" }
        events.add(event)
    }

    fun start(duration: Float, mediaPlayerVolume: Float) {
        require(duration > 0) { "Invalid Media duration" }
        require(mediaPlayerVolume in 0f..1f) { "Invalid Media volume" }
        record("start")
    }

    fun firstQuartile() = record("firstQuartile")
    fun midpoint() = record("midpoint")
    fun thirdQuartile() = record("thirdQuartile")
    fun complete() = record("complete")
    fun pause() = record("pause")
    fun resume() = record("resume")
    fun skipped() = record("skipped")

    fun volumeChange(mediaPlayerVolume: Float) {
        require(mediaPlayerVolume in 0f..1f) { "Invalid Media volume" }
        record("volumeChange $mediaPlayerVolume")
    }

    fun adUserInteraction(interactionType: InteractionType) = record("adUserInteraction $interactionType")

    companion object {
        @JvmStatic
        fun createMediaEvents(adSession: AdSession?): MediaEvents = MediaEvents(requireNotNull(adSession) { "AdSession is null" })
    }
}
