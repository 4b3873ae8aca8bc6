package com.dalmeria.sdk.proto2;

import com.google.protobuf.CodedOutputStream;

/** The concrete output stream that generated messages write to. */
public final class CodedWriterImpl extends CodedWriter {

    public CodedWriterImpl(CodedOutputStream out) {
        super(out);
    }

}
