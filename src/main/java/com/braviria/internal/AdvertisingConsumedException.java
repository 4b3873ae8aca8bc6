/*
 * Defines an error with a fixed message for advertising that was already consumed, passing 12 and
 * 4 to AptError2.
 */
package com.braviria.internal;

public final class AdvertisingConsumedException extends AptError2 {
    public AdvertisingConsumedException() {
        super("Advertising was consumed and can't be played again anymore.", 12, 4);
    }
}
