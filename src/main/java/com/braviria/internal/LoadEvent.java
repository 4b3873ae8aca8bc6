/*
 * Defines the event named "load" with the base class's empty JSON payload.
 */
package com.braviria.internal;

public final class LoadEvent extends JsonEvent {
    public LoadEvent() {
        super("load");
    }
}
