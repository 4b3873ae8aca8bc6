package tech.jalvalor.cracklertbsdk.vast

class MediaEventsResumer(val video: ShowFullScreenVideo) {
    suspend fun resume() {
        try {
            video.mediaEvents?.resume()
        } catch (_: Throwable) {}
    }
}
