/*
 * Stores three delivery limits as a wire message. writeTo emits them in field order 1 to 3,
 * skipping any that are zero, and then appends the unknown fields kept from parsing.
 * getSerializedSize applies the same skip rule to the same fields and caches its total.
 * HeaderBuilder3 creates instances through buildPartial and rebuilds them through toBuilder, while
 * parseFrom hands byte input to LimitsParser.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The delivery limits: the config refresh interval in ms (field 1), the most retries after failed config requests (2) and the delay between them in ms (3); zero fields are left out.
 */
public final class Header extends ReportBase {

    /**
     * Shared all-zero instance; toBuilder and HeaderBuilder3.mergeFrom compare against it by
     * identity so they can skip merging.
     */
    public static final Header DEFAULT_INSTANCE = new Header();

    public static final LimitsParser PARSER = new LimitsParser();

    public long refreshInterval;

    public int maxRetries;

    public int retryDelay;

    public Header() {
    }

    public Header(HeaderBuilder3 builder) {
        super(builder);
    }

    public static LimitsParser getParser() {
        return PARSER;
    }

    public static Header parseFrom(byte[] data) throws IOException {
        // LimitsParser does all the decoding and the result is only cast, so parse errors come
        // from that parser.
        return (Header) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (refreshInterval != 0) {
            output.out.writeInt64(1, refreshInterval);
        }
        if (maxRetries != 0) {
            output.out.writeInt32(2, maxRetries);
        }
        if (retryDelay != 0) {
            output.out.writeInt32(3, retryDelay);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Any value other than -1 is returned as the cached size, so field changes after the first
        // call are not reflected. Example: refreshInterval 30000 alone costs one tag byte plus a
        // three-byte varint, 4 bytes in all.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (refreshInterval != 0) {
            size += CodedOutputStream.computeInt64Size(1, refreshInterval);
        }
        if (maxRetries != 0) {
            size += CodedOutputStream.computeInt32Size(2, maxRetries);
        }
        if (retryDelay != 0) {
            size += CodedOutputStream.computeInt32Size(3, retryDelay);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public Header getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public HeaderBuilder3 newBuilderForType() {
        return new HeaderBuilder3();
    }

    @Override
    public HeaderBuilder3 toBuilder() {
        return this == DEFAULT_INSTANCE ? new HeaderBuilder3() : new HeaderBuilder3().mergeFrom(this);
    }

    @Override
    public HeaderBuilder3 f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.headerAccessorTable.a(Header.class, HeaderBuilder3.class);
    }

}
