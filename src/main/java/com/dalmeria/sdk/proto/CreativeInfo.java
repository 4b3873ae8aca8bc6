/*
 * CreativeInfo declares no fields of its own, so everything parsed into it lands in unknownFields.
 * writeTo and getSerializedSize deal only with that set, which lets the bytes it was read from be
 * written out again. CreativeInfoBuilder and CreativeInfoParser create instances, and the default
 * instance is shared.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The VIDEO_PLAY event's record (a report event's field 21). Nothing in the SDK fills it; it carries what it is parsed from.
 */
public final class CreativeInfo extends ReportBase {

    public static final CreativeInfo DEFAULT_INSTANCE = new CreativeInfo();

    public static final CreativeInfoParser PARSER = new CreativeInfoParser();

    public CreativeInfo() {
    }

    public CreativeInfo(CreativeInfoBuilder builder) {
        super(builder);
    }

    public static CreativeInfoParser getParser() {
        return PARSER;
    }

    /**
     * Parses the whole byte array with PARSER and casts the result, which is typed as Object.
     */
    public static CreativeInfo parseFrom(byte[] data) throws IOException {
        return (CreativeInfo) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Writing only the unknown fields reproduces the data the message was parsed from.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        // Known fields add nothing, so the size is exactly that of the unknown fields, cached
        // after the first call.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public CreativeInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public CreativeInfoBuilder newBuilderForType() {
        return new CreativeInfoBuilder();
    }

    @Override
    public CreativeInfoBuilder toBuilder() {
        // Returns a fresh builder for the shared default and otherwise a builder merged from this
        // instance.
        return this == DEFAULT_INSTANCE ? new CreativeInfoBuilder() : new CreativeInfoBuilder().mergeFrom(this);
    }

    @Override
    public CreativeInfoBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.creativeInfoTable.a(CreativeInfo.class, CreativeInfoBuilder.class);
    }

}
