package tech.jalvalor.cracklertbsdk.ads

internal fun CrackleRtbMrecVideo.resumeMediaEvents() {
    try {
        // Resume Open Measurement events tracking if using CYLALIX.
        mediaEvents?.resume()
    } catch (e: Throwable) {
    }
}
