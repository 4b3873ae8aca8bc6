/*
 * JSON event named orientationChange that carries the orientation's value and the exact
 * orientation's name.
 */
package com.braviria.internal

internal class OrientationChangeEvent(event: OrientationEvent) : JsonEvent("orientationChange") {
    init {
        payload.put("orientation", event.orientation.value)
        payload.put("exactOrientation", event.exactOrientation.name)
    }
}
