package com.dalmeria.sdk.proto2;

import java.io.IOException;

/** r_2 under the readable names of the second generated-code dialect. */
public class CodedInputStream extends r_2 {

    public CodedInputStream(com.google.protobuf.CodedInputStream in) {
        super(in);
    }

    public final int readTag() throws IOException {
        return s();
    }

    public final String readString() throws IOException {
        return in.readString();
    }

    public final int readEnum() throws IOException {
        return f();
    }

    public final Object readMessage(d_2 parser, v1_2 registry) throws IOException {
        return a(parser, registry);
    }

}
