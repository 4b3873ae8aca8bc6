package com.dalmeria.sdk.proto;

import com.google.protobuf.CodedOutputStream;

/** Size steps that generated getSerializedSize methods share. */
public final class ClickEndCardTask {

    private ClickEndCardTask() {}

    /** total plus one field: its tag and a value of valueSize bytes (8 for a double). */
    public static int addFieldSize(int fieldNumber, int valueSize, int total) {
        return total + CodedOutputStream.computeTagSize(fieldNumber) + valueSize;
    }

}
