/*
 * A protobuf message of seven scalar fields written proto3-style, followed by the unknown fields
 * held in c. StatusInfoParser fills an instance from bytes, and toBuilder copies one into a
 * StatusBuilder for changes. writeTo and getSerializedSize must skip and include exactly the same
 * fields, or the reported size would not match the bytes written.
 */
package com.dalmeria.sdk.settings;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto.Descriptors;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
/**
 * One status record: status, message, count, limit, offset, total and page, fields 1 to 7; zero and empty fields are left out.
 */
public final class StatusInfo extends ReportBase {
    public static final StatusInfo DEFAULT_INSTANCE = new StatusInfo();
    public static final StatusInfoParser PARSER = new StatusInfoParser();
    /**
     * Second names for the same two objects as DEFAULT_INSTANCE and PARSER.
     */
    public static final StatusInfo defaultInstance = DEFAULT_INSTANCE;
    public static final StatusInfoParser parser = PARSER;
    public int status;
    /**
     * Starts as an empty string rather than null, so the emptiness checks in writeTo and
     * getSerializedSize get a string from a fresh instance.
     */
    public String message = "";
    public int count;
    public int limit;
    public int offset;
    public int total;
    public int page;

    public StatusInfo() {
    }

    public StatusInfo(StatusBuilder builder) {
        super(builder);
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (status != 0) {
            // Each int field is written as a varint after its tag; a negative value takes ten
            // bytes plus the tag.
            output.out.writeInt32(1, status);
        }
        if (!isStringEmpty(message)) {
            writeString(output, 2, message);
        }
        if (count != 0) {
            output.out.writeInt32(3, count);
        }
        if (limit != 0) {
            output.out.writeInt32(4, limit);
        }
        if (offset != 0) {
            output.out.writeInt32(5, offset);
        }
        if (total != 0) {
            output.out.writeInt32(6, total);
        }
        if (page != 0) {
            output.out.writeInt32(7, page);
        }
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // The size is worked out on the first call and cached in memoizedSize, where -1 means not
        // yet known.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (status != 0) {
            // Tag byte plus varint: status 150 gives 1 + 2 = 3 bytes, and status -1 gives 1 + 10 =
            // 11.
            size += CodedOutputStream.computeInt32Size(1, status);
        }
        if (!isStringEmpty(message)) {
            size += computeStringSize(2, message);
        }
        if (count != 0) {
            size += CodedOutputStream.computeInt32Size(3, count);
        }
        if (limit != 0) {
            size += CodedOutputStream.computeInt32Size(4, limit);
        }
        if (offset != 0) {
            size += CodedOutputStream.computeInt32Size(5, offset);
        }
        if (total != 0) {
            size += CodedOutputStream.computeInt32Size(6, total);
        }
        if (page != 0) {
            size += CodedOutputStream.computeInt32Size(7, page);
        }
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public StatusInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public StatusBuilder newBuilderForType() {
        return new StatusBuilder();
    }

    @Override
    public StatusBuilder toBuilder() {
        // The default instance has nothing to copy, so it yields a fresh builder.
        return this == DEFAULT_INSTANCE ? new StatusBuilder() : new StatusBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.statusAccessorTable.a(StatusInfo.class, StatusBuilder.class);
    }
}
