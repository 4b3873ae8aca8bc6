package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedOutputStream;

/** The concrete output stream that generated messages write to. */
public final class s_2 extends CodedWriter {

    public s_2(CodedOutputStream out) {
        super(out);
    }

}
