/*
 * A sizeChange JSON event whose payload holds the source's width and height.
 */
package com.braviria.internal

internal class SizeChangeEvent(event: SizedSource) : JsonEvent("sizeChange") {
    init {
        payload
            .put("width", event.width)
            .put("height", event.height)
    }
}
