/*
 * Reports the video's impression to its ad events, ignoring any failure.
 */
package tech.jalvalor.cracklertbsdk.ads

internal suspend fun CrackleRtbMrecVideo.recordImpression() {
    try {
        adEvents?.impressionOccurred()
    } catch (e: Throwable) {
    }
}
