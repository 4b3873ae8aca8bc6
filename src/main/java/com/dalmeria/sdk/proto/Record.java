/*
 * Serializes the CONFIG record. writeTo and getSerializedSize visit fields 1 to 7 in order with
 * the same skip rules, then the unknown fields. The size is cached on the first call. toBuilder
 * and newBuilderForType hand the record to ReportBuilder, and parseFrom reads it back through
 * PARSER.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The CONFIG event's record: the server's code and message, how long the config request took (ms), the attempt and failure counts, whether the first request timed out, and whether a config was stored.
 */
public final class Record extends ReportBase {

    public static final Record DEFAULT_INSTANCE = new Record();

    public static final RecordParser PARSER = new RecordParser();

    public int code;

    public String message = "";

    public int elapsedTime;

    public int attemptCount;

    /**
     * Kept as an int; written as field 5 only when nonzero, so 0 and absent are the same after
     * parsing.
     */
    public int timedOut;

    public int failureCount;

    /**
     * Like timedOut, written as field 7 only when nonzero.
     */
    public int success;

    public Record() {
    }

    public Record(ReportBuilder builder) {
        super(builder);
    }

    public static RecordParser getParser() {
        return PARSER;
    }

    public static Record parseFrom(byte[] data) throws IOException {
        return (Record) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Each field is skipped at its default: 0 for ints and the empty string for the message.
        if (code != 0) {
            output.out.writeInt32(1, code);
        }
        if (!isStringEmpty(message)) {
            writeString(output, 2, message);
        }
        if (elapsedTime != 0) {
            output.out.writeInt32(3, elapsedTime);
        }
        if (attemptCount != 0) {
            output.out.writeInt32(4, attemptCount);
        }
        if (timedOut != 0) {
            output.out.writeInt32(5, timedOut);
        }
        if (failureCount != 0) {
            output.out.writeInt32(6, failureCount);
        }
        if (success != 0) {
            output.out.writeInt32(7, success);
        }
        // Unknown fields follow field 7.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (code != 0) {
            // Example: code 200 adds 3 bytes (tag plus a 2-byte varint), while code -1 adds 11
            // because negative int32 values take 10 varint bytes.
            size += CodedOutputStream.computeInt32Size(1, code);
        }
        if (!isStringEmpty(message)) {
            size += computeStringSize(2, message);
        }
        if (elapsedTime != 0) {
            size += CodedOutputStream.computeInt32Size(3, elapsedTime);
        }
        if (attemptCount != 0) {
            size += CodedOutputStream.computeInt32Size(4, attemptCount);
        }
        if (timedOut != 0) {
            size += CodedOutputStream.computeInt32Size(5, timedOut);
        }
        if (failureCount != 0) {
            size += CodedOutputStream.computeInt32Size(6, failureCount);
        }
        if (success != 0) {
            size += CodedOutputStream.computeInt32Size(7, success);
        }
        // Cached once, so fields changed after this call are not reflected in the size.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so every record counts as initialized.
        return true;
    }

    @Override
    public Record getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ReportBuilder newBuilderForType() {
        return new ReportBuilder();
    }

    @Override
    public ReportBuilder toBuilder() {
        // The default instance yields an empty builder; any other record is merged into a new
        // ReportBuilder.
        return this == DEFAULT_INSTANCE ? new ReportBuilder() : new ReportBuilder().mergeFrom(this);
    }

    @Override
    public ReportBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.recordTable.a(Record.class, ReportBuilder.class);
    }

}
