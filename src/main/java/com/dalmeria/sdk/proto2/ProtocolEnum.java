package com.dalmeria.sdk.proto2;

/** A generated enum: its number on the wire. */
public interface ProtocolEnum {

    int getNumber();

    /** The number under the first generated-code dialect's name. */
    default int a() {
        return getNumber();
    }

}
