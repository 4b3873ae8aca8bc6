/*
 * Defines an error with a fixed message for advertising that is currently playing, passing 13 and
 * 4 to AptError2.
 */
package com.braviria.internal;

public final class AdvertisingPlayingException extends AptError2 {
    public AdvertisingPlayingException() {
        super("Advertising is playing right now.", 13, 4);
    }
}
