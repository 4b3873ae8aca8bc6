package com.dalmeria.sdk.proto2;

/** Thrown when a message is built before its required fields are set. */
public class UninitializedMessageException extends RuntimeException {

    public UninitializedMessageException(Object message) {
        super("Message missing required fields: " + message.getClass().getName());
    }

    /** The same failure as a parse exception. */
    public final InvalidMessageException asInvalidProtocolBufferException() {
        return new InvalidMessageException(getMessage());
    }

}
