/*
 * Carries one int32 field, threadCount, as field 1, serialized and sized with CodedOutputStream
 * and left out when it is 0. getSerializedSize caches its result in memoizedSize, and toBuilder
 * returns a ReportSettingsBuilder seeded from this message unless it is the shared default
 * instance.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The report settings of the remote settings: the config-request pool's thread count (0: the default).
 */
public final class ReportSettings extends ReportBase {

    public static final ReportSettings DEFAULT_INSTANCE = new ReportSettings();

    public static final ReportSettingsParser PARSER = new ReportSettingsParser();

    public int threadCount;

    public ReportSettings() {
    }

    public ReportSettings(ReportSettingsBuilder builder) {
        super(builder);
    }

    public static ReportSettingsParser getParser() {
        return PARSER;
    }

    public static ReportSettings parseFrom(byte[] data) throws IOException {
        return (ReportSettings) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (threadCount != 0) {
            // Written through output.out with the same int32 encoding that computeInt32Size
            // measures, so writeTo and getSerializedSize agree.
            output.out.writeInt32(1, threadCount);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; the cached size ignores later changes to threadCount.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (threadCount != 0) {
            // threadCount 4 costs 2 bytes (one tag byte, one value byte), while a negative value
            // costs 11, since a negative int32 is encoded as a 10-byte varint.
            size += CodedOutputStream.computeInt32Size(1, threadCount);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public ReportSettings getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ReportSettingsBuilder newBuilderForType() {
        return new ReportSettingsBuilder();
    }

    @Override
    public ReportSettingsBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new ReportSettingsBuilder() : new ReportSettingsBuilder().mergeFrom(this);
    }

    @Override
    public ReportSettingsBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.reportSettingsTable.a(ReportSettings.class, ReportSettingsBuilder.class);
    }

}
