package com.dalmeria.sdk.proto2;

import java.io.IOException;

/** Thrown when a message can't be written out. */
public class ProtoWriteException extends IOException {

    public ProtoWriteException(Throwable cause) {
        super(cause);
    }

}
