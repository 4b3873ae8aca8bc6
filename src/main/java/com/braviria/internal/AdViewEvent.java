/*
 * Defines the event named "adView", carrying the base class's initially empty JSON payload.
 */
package com.braviria.internal;

public final class AdViewEvent extends JsonEvent {
    public AdViewEvent() {
        super("adView");
    }
}
