/*
 * Defines the event named "adClose", carrying the base class's initially empty JSON payload.
 */
package com.braviria.internal;

public final class AdCloseEvent extends JsonEvent {
    public AdCloseEvent() {
        super("adClose");
    }
}
