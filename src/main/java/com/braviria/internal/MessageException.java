/*
 * Error with code 21; flags 4 leave bit 2 clear, so the given message stays.
 */
package com.braviria.internal;

public final class MessageException extends AptError2 {

    public MessageException(String message) {
        super(message, 21, 4);
    }

}
