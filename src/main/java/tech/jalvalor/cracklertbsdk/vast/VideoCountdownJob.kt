package tech.jalvalor.cracklertbsdk.vast

import kotlinx.coroutines.delay

/**
 * Counts the skip offset down, one second at a time while the player is in front and playing, so
 * that a page loaded again begins the video with the seconds that are left.
 */
class VideoCountdownJob(private val video: ShowFullScreenVideo) {
    suspend fun run() {
        try {
            while (video.offsetTime > 0 && !video.skipped.get() && !video.completed.get() && !video.isFinishing) {
                delay(1000)
                if (!video.ignoreFocusChange.get()) video.offsetTime--
            }
        } catch (_: Throwable) {}
    }
}
