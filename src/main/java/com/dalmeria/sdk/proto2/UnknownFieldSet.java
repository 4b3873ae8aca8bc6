package com.dalmeria.sdk.proto2;

import com.google.protobuf.ByteString;

import java.io.IOException;

/**
 * The fields of a message that its type doesn't know, kept as their encoded bytes so that they
 * are written out again unchanged.
 */
public final class UnknownFieldSet {

    public static final UnknownFieldSet b = new UnknownFieldSet(ByteString.EMPTY);

    public final ByteString bytes;

    UnknownFieldSet(ByteString bytes) {
        this.bytes = bytes;
    }

    /** The empty set. */
    public static UnknownFieldSet c() {
        return b;
    }

    /** Writes the fields. */
    public void a(CodedWriter output) throws ProtoWriteException {
        try {
            output.out.writeRawBytes(bytes);
        } catch (IOException e) {
            throw new ProtoWriteException(e);
        }
    }

    /** The encoded size. */
    public int b() {
        return bytes.size();
    }

    /** A builder holding these fields. */
    public UnknownFieldSetBuilder d() {
        UnknownFieldSetBuilder builder = new UnknownFieldSetBuilder();
        builder.a(this);
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof UnknownFieldSet && bytes.equals(((UnknownFieldSet) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    // Under the readable names of the second generated-code dialect.

    public static UnknownFieldSet getDefaultInstance() {
        return b;
    }

    public void writeTo(CodedWriter output) throws ProtoWriteException {
        a(output);
    }

    public int getSerializedSize() {
        return b();
    }

    public UnknownFieldSetBuilder toBuilder() {
        return d();
    }

}
