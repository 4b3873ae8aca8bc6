package com.dalmeria.sdk.proto2;

public interface ByteSequence {
    int size();
    byte byteAt(int index);
}
