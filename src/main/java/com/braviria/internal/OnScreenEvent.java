/*
 * Defines the event named "onScreen" with the base class's empty JSON payload.
 */
package com.braviria.internal;

public final class OnScreenEvent extends JsonEvent {
    public OnScreenEvent() {
        super("onScreen");
    }
}
