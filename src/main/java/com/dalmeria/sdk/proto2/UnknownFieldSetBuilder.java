package com.dalmeria.sdk.proto2;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/** Collects the unknown fields met while parsing, then builds a {@link UnknownFieldSet}. */
public final class UnknownFieldSetBuilder {

    public final ByteString.Output a = ByteString.newOutput();

    public final CodedOutputStream output = CodedOutputStream.newInstance(a);

    /** Copies the field that tag begins into the set; false at an end-group tag. */
    public boolean a(int tag, CodedReader input) throws IOException {
        return input.in.skipField(tag, output);
    }

    /** Adds the fields of another set. */
    public UnknownFieldSetBuilder a(UnknownFieldSet fields) {
        try {
            output.writeRawBytes(fields.bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public UnknownFieldSet c() {
        try {
            output.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return a.size() == 0 ? UnknownFieldSet.b : new UnknownFieldSet(a.toByteString());
    }

    // Under the readable names of the second generated-code dialect.

    public boolean parseField(int tag, CodedReader input) throws IOException {
        return a(tag, input);
    }

    public boolean mergeFieldFrom(int tag, CodedReader input) throws IOException {
        return a(tag, input);
    }

    public UnknownFieldSetBuilder mergeFrom(UnknownFieldSet fields) {
        return a(fields);
    }

    public UnknownFieldSet build() {
        return c();
    }

}
