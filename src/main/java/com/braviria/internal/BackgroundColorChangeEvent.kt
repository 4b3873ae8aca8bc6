/*
 * Sends a source event's code as a "#"-prefixed hex color in a backgroundColorChange JSON event.
 */
package com.braviria.internal

    internal class BackgroundColorChangeEvent(event: SourcedEvent) : JsonEvent("backgroundColorChange") {
        init {
            // No zero padding: a code of 0xFF is sent as "#ff".
            payload.put("color", "#${Integer.toHexString(event.code)}")
        }
    }
