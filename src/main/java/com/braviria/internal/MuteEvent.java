/*
 * Defines the event named "mute" with the base class's empty JSON payload.
 */
package com.braviria.internal;

public final class MuteEvent extends JsonEvent {
    public MuteEvent() {
        super("mute");
    }
}
