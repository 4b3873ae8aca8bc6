package com.dalmeria.sdk.proto2;

import com.google.protobuf.ByteString;

/**
 * The SDK's name for an immutable byte string (the generated code's bytes fields); it holds the
 * protobuf runtime's ByteString.
 */
public class ProtoBytes {

    public static final ProtoBytes c = new ProtoBytes(ByteString.EMPTY);

    public final ByteString bytes;

    public ProtoBytes(ByteString bytes) {
        this.bytes = bytes;
    }

    /** The bytes decoded as UTF-8. */
    public final String d() {
        return bytes.toStringUtf8();
    }

    public final String toStringUtf8() {
        return d();
    }

    public final String asString() {
        return d();
    }

    public final int size() {
        return bytes.size();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ProtoBytes && bytes.equals(((ProtoBytes) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

}
