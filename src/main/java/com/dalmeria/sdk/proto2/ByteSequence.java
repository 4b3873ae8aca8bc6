package com.dalmeria.sdk.proto2;

public interface ByteSequence {
    int size();
    byte byteAt(int index);

    /** The bytes as UTF-8 text: the value of a string field held as bytes. */
    default String resolveDefault() {
        byte[] bytes = new byte[size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = byteAt(i);
        }
        return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
    }
}
