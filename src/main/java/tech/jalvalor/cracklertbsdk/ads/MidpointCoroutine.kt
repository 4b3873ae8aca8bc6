/*
 * Reports the midpoint to the video's media events, ignoring any failure.
 */
package tech.jalvalor.cracklertbsdk.ads

internal suspend fun CrackleRtbMrecVideo.recordMidpoint() {
    try {
        mediaEvents?.midpoint()
    } catch (e: Throwable) {
    }
}
