/*
 * Defines the event named "unmute" with the base class's empty JSON payload.
 */
package com.braviria.internal;

public final class UnmuteEvent extends JsonEvent {
    public UnmuteEvent() {
        super("unmute");
    }
}
