/*
 * Defines the event named "offScreen" with the base class's empty JSON payload.
 */
package com.braviria.internal;

public final class OffScreenEvent extends JsonEvent {
    public OffScreenEvent() {
        super("offScreen");
    }
}
