/*
 * Reports the third quartile to the video's media events, ignoring any failure.
 */
package tech.jalvalor.cracklertbsdk.ads

internal suspend fun CrackleRtbMrecVideo.recordThirdQuartile() {
    try {
        mediaEvents?.thirdQuartile()
    } catch (e: Throwable) {
    }
}
