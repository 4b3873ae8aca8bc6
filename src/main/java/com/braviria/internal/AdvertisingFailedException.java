/*
 * Defines an error with a fixed message for advertising that failed, passing 14 and 4 to
 * AptError2.
 */
package com.braviria.internal;

public final class AdvertisingFailedException extends AptError2 {
    public AdvertisingFailedException() {
        super("Advertising failed an can't be played anymore.", 14, 4);
    }
}
