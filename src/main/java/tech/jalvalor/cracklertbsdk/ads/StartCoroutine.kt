/*
 * Reports start, passing the duration as a float and zero, ignoring failures.
 */
package tech.jalvalor.cracklertbsdk.ads

internal suspend fun CrackleRtbMrecVideo.recordStart(duration: Double) {
    try {
        mediaEvents?.start(
            duration.toFloat(),
            0f
        )
    } catch (e: Throwable) {
    }
}
