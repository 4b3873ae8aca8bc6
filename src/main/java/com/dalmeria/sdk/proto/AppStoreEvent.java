/*
 * Holds one APP_STORE report, writes it in protobuf wire format and reports its encoded length.
 * writeTo and getSerializedSize go through fields 1 to 16 in number order under the same skip
 * tests, and finish with the unknown fields in c, which getUnknownFields returns.
 * getSerializedSize caches its result in memoizedSize. ConfigParser3 reads the message, and
 * DeviceInfoBuilder builds and copies it through newBuilderForType, toBuilder and f.
 */
package com.dalmeria.sdk.proto;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
/**
 * The APP_STORE event's record: sixteen fields, ints but for host (4), path (10) and token (12); zero and empty fields are left out.
 */
public final class AppStoreEvent extends ReportBase {
    /**
     * Shared default-valued instance; toBuilder compares against it by identity.
     */
    public static final AppStoreEvent DEFAULT_INSTANCE = new AppStoreEvent();
    public static final ConfigParser3 PARSER = new ConfigParser3();
    public int mode;
    public int flags;
    public int level;
    public String host = "";
    public int width;
    public int height;
    public int depth;
    public int offset;
    public int limit;
    public String path = "";
    public int retries;
    public String token = "";
    public int timeout;
    public int delay;
    public int port;
    public int channel;

    public static ConfigParser3 getParser() {
        return PARSER;
    }

    public AppStoreEvent() {
    }

    public AppStoreEvent(DeviceInfoBuilder builder) {
        super(builder);
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Emission order and tests must match getSerializedSize exactly, or the cached length
        // would not match the bytes written. Zero ints are skipped, but negative ones are written,
        // each as a ten-byte varint plus its tag.
        if (mode != 0) {
            output.out.writeInt32(1, mode);
        }
        if (flags != 0) {
            output.out.writeInt32(2, flags);
        }
        if (level != 0) {
            output.out.writeInt32(3, level);
        }
        if (!isStringEmpty(host)) {
            writeString(output, 4, host);
        }
        if (width != 0) {
            output.out.writeInt32(5, width);
        }
        if (height != 0) {
            output.out.writeInt32(6, height);
        }
        if (depth != 0) {
            output.out.writeInt32(7, depth);
        }
        if (offset != 0) {
            output.out.writeInt32(8, offset);
        }
        if (limit != 0) {
            output.out.writeInt32(9, limit);
        }
        if (!isStringEmpty(path)) {
            writeString(output, 10, path);
        }
        if (retries != 0) {
            output.out.writeInt32(11, retries);
        }
        if (!isStringEmpty(token)) {
            writeString(output, 12, token);
        }
        if (timeout != 0) {
            output.out.writeInt32(13, timeout);
        }
        if (delay != 0) {
            output.out.writeInt32(14, delay);
        }
        if (port != 0) {
            output.out.writeInt32(15, port);
        }
        // Field 16 is the first that needs a two-byte tag, since 16 × 8 = 128 does not fit in one
        // varint byte. So channel 1 costs 3 bytes, while port 1 under field 15 (tag 120) costs 2.
        if (channel != 0) {
            output.out.writeInt32(16, channel);
        }
        // Unknown fields go last, after field 16.
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The cached value is never refreshed here, so the public
        // fields must stay unchanged once the size has been asked for.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (mode != 0) {
            size += CodedOutputStream.computeInt32Size(1, mode);
        }
        if (flags != 0) {
            size += CodedOutputStream.computeInt32Size(2, flags);
        }
        if (level != 0) {
            size += CodedOutputStream.computeInt32Size(3, level);
        }
        if (!isStringEmpty(host)) {
            size += computeStringSize(4, host);
        }
        if (width != 0) {
            size += CodedOutputStream.computeInt32Size(5, width);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(6, height);
        }
        if (depth != 0) {
            size += CodedOutputStream.computeInt32Size(7, depth);
        }
        if (offset != 0) {
            size += CodedOutputStream.computeInt32Size(8, offset);
        }
        if (limit != 0) {
            size += CodedOutputStream.computeInt32Size(9, limit);
        }
        if (!isStringEmpty(path)) {
            size += computeStringSize(10, path);
        }
        if (retries != 0) {
            size += CodedOutputStream.computeInt32Size(11, retries);
        }
        if (!isStringEmpty(token)) {
            size += computeStringSize(12, token);
        }
        if (timeout != 0) {
            size += CodedOutputStream.computeInt32Size(13, timeout);
        }
        if (delay != 0) {
            size += CodedOutputStream.computeInt32Size(14, delay);
        }
        if (port != 0) {
            size += CodedOutputStream.computeInt32Size(15, port);
        }
        if (channel != 0) {
            size += CodedOutputStream.computeInt32Size(16, channel);
        }
        // Adds the unknown fields' length so that the total equals what writeTo emits.
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public AppStoreEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public DeviceInfoBuilder newBuilderForType() {
        return new DeviceInfoBuilder();
    }

    @Override
    public DeviceInfoBuilder toBuilder() {
        // For the default instance, the merge is skipped and a bare builder is returned.
        return this == DEFAULT_INSTANCE ? new DeviceInfoBuilder() : new DeviceInfoBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.appStoreEventAccessorTable.a(AppStoreEvent.class, DeviceInfoBuilder.class);
    }

    public static AppStoreEvent parseFrom(byte[] data) throws java.io.IOException {
        return (AppStoreEvent) PARSER.a(data);
    }

    @Override
    public final DeviceInfoBuilder f() {
        return toBuilder();
    }
}
