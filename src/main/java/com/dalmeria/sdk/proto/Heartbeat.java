/*
 * Carries a sequence number and a name as a two-field wire message. writeTo emits field 1 and then
 * field 2 only when they hold non-default values, followed by the kept unknown fields.
 * getSerializedSize sums the same fields under the same rule and caches the result.
 * HeartbeatBuilder produces instances, and parseFrom hands bytes to HeartbeatParser.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A sequence number (field 1) and a name (field 2); zero and empty fields are left out.
 */
public final class Heartbeat extends ReportBase {

    public static final Heartbeat DEFAULT_INSTANCE = new Heartbeat();

    public static final HeartbeatParser PARSER = new HeartbeatParser();

    public int sequence;

    public String name = "";

    public Heartbeat() {
    }

    public Heartbeat(HeartbeatBuilder builder) {
        super(builder);
    }

    public static HeartbeatParser getParser() {
        return PARSER;
    }

    public static Heartbeat parseFrom(byte[] data) throws IOException {
        return (Heartbeat) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (sequence != 0) {
            output.out.writeInt32(1, sequence);
        }
        // isStringEmpty decides whether the name is written, and the size computation uses the
        // same test so the two stay in step.
        if (!isStringEmpty(name)) {
            writeString(output, 2, name);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The size is cached once computed, so later changes to sequence or name are not seen.
        // Example: sequence 300 costs a two-byte varint plus a tag byte, 3 bytes, and a negative
        // sequence costs 11 because it is sign-extended to ten bytes.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (sequence != 0) {
            size += CodedOutputStream.computeInt32Size(1, sequence);
        }
        if (!isStringEmpty(name)) {
            size += computeStringSize(2, name);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public Heartbeat getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public HeartbeatBuilder newBuilderForType() {
        return new HeartbeatBuilder();
    }

    @Override
    public HeartbeatBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new HeartbeatBuilder() : new HeartbeatBuilder().mergeFrom(this);
    }

    @Override
    public HeartbeatBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.heartbeatAccessorTable.a(Heartbeat.class, HeartbeatBuilder.class);
    }

}
