package com.dalmeria.sdk.proto2;

/** A message that can be written out: its size and its fields written to a stream. */
public interface c2_2 {

    /** Writes the fields. */
    void a(CodedWriter output) throws ProtoWriteException;

    /** The encoded size in bytes. */
    int b();

}
