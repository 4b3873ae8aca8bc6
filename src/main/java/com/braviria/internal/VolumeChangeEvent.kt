package com.braviria.internal

/**
 * JSON event representing a volume change on the device.
 *
 * @param event The [SizedEvent] containing previous and new volume values.
 */
internal class VolumeChangeEvent(event: SizedEvent) : JsonEvent("volumeChange") {
    /**
     * The old volume is read from height and the new volume from width.
     */
    init {
        payload.put("oldVolume", event.height)
        payload.put("newVolume", event.width)
    }
}
