/*
 * Presents a byte array as a ByteSequence by reference, without copying; indexes outside the array
 * throw ArrayIndexOutOfBoundsException.
 */
package com.dalmeria.sdk.proto2;

public final class ByteArrayBytes implements ByteSequence {
    public final byte[] bytes;

    public ByteArrayBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public final int size() {
        return bytes.length;
    }

    @Override
    public final byte byteAt(int index) {
        return bytes[index];
    }
}
