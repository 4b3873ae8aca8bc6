/*
 * Holds the stored device identity as a protobuf-style message: three strings and two int flags,
 * with defaults "" and 0. writeTo emits only the non-default fields, as field numbers 1 to 5, and
 * then the unknown fields. getSerializedSize sums the same fields under the same conditions and
 * caches the total in memoizedSize. Parsing goes through the shared IdentityRecordParser in
 * PARSER, and building goes through IdentityRecordBuilder. The write and size paths must skip
 * exactly the same fields, or the computed size won't match the bytes written.
 */
package com.dalmeria.sdk.store;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The device's identity as stored for the requests: advertising id, Android id, install id and the two limit flags.
 */
public final class IdentityRecord extends ReportBase {

    /**
     * Shared empty instance; toBuilder compares against it by identity to skip merging.
     */
    public static final IdentityRecord DEFAULT_INSTANCE = new IdentityRecord();

    /**
     * The single parser, used by parseFrom and by IdentityRecordBuilder's stream merge.
     */
    public static final IdentityRecordParser PARSER = new IdentityRecordParser();

    public String advertisingId = "";

    public String androidId = "";

    public String installId = "";

    public int adTrackingLimited;

    public int androidIdLimited;

    public IdentityRecord() {
    }

    public IdentityRecord(IdentityRecordBuilder builder) {
        super(builder);
    }

    public static IdentityRecordParser getParser() {
        return PARSER;
    }

    public static IdentityRecord parseFrom(byte[] data) throws IOException {
        return (IdentityRecord) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Default values are skipped, so after a round trip an empty string or zero is
        // indistinguishable from a field that was never set.
        if (!isStringEmpty(advertisingId)) {
            writeString(output, 1, advertisingId);
        }
        if (!isStringEmpty(androidId)) {
            writeString(output, 2, androidId);
        }
        if (!isStringEmpty(installId)) {
            writeString(output, 3, installId);
        }
        // A nonzero flag costs a tag byte plus a varint; for a value of 1, computeInt32Size(4, 1)
        // is 1 + 1 = 2 bytes, while a negative value takes ten varint bytes.
        if (adTrackingLimited != 0) {
            output.out.writeInt32(4, adTrackingLimited);
        }
        if (androidIdLimited != 0) {
            output.out.writeInt32(5, androidIdLimited);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Once memoizedSize holds anything but -1 it is returned as is, so fields must not change
        // after the first call.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!isStringEmpty(advertisingId)) {
            size += computeStringSize(1, advertisingId);
        }
        if (!isStringEmpty(androidId)) {
            size += computeStringSize(2, androidId);
        }
        if (!isStringEmpty(installId)) {
            size += computeStringSize(3, installId);
        }
        if (adTrackingLimited != 0) {
            size += CodedOutputStream.computeInt32Size(4, adTrackingLimited);
        }
        if (androidIdLimited != 0) {
            size += CodedOutputStream.computeInt32Size(5, androidIdLimited);
        }
        // Unknown fields are counted too, matching writeTo, which writes them after the known
        // ones.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // The message has no required fields, so every instance counts as complete.
        return true;
    }

    @Override
    public IdentityRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public IdentityRecordBuilder newBuilderForType() {
        return new IdentityRecordBuilder();
    }

    @Override
    public IdentityRecordBuilder toBuilder() {
        // The default instance gets a fresh builder without a merge; mergeFrom would return at
        // once for it anyway.
        return this == DEFAULT_INSTANCE ? new IdentityRecordBuilder() : new IdentityRecordBuilder().mergeFrom(this);
    }

    @Override
    public IdentityRecordBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.identityRecordTable.a(IdentityRecord.class, IdentityRecordBuilder.class);
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

}
