/*
 * Builds a positionChange JSON event, copying two bounds values into its payload.
 */
package com.braviria.internal

internal class PositionChangeEvent(event: JsSourceWithBounds) : JsonEvent("positionChange") {
    init {
        payload.put("top", event.minValue)
        payload.put("left", event.maxValue)
    }
}
