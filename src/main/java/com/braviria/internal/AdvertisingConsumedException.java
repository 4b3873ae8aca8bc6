package com.braviria.internal;

/**
 * Takes no arguments, so every instance has the same message and codes.
 */
public final class AdvertisingConsumedException extends AdvertisingException {
    public AdvertisingConsumedException() {
        super("Advertising was consumed and can't be played again anymore.", 12, 4);
    }
}
