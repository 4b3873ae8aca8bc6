/*
 * Encodes an init report as two varint fields written by hand. writeTo emits each nonzero field as
 * a tag with wire type 0 followed by its value, and then the unknown fields. getSerializedSize,
 * equals and hashCode each cover elapsed, success and unknownFields, and the size and hash are
 * cached in memo fields. InitRecordBuilder builds instances and also reads them from streams.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;

/**
 * The INIT event's record: how long init took in ms (field 1) and whether it succeeded (field 2,
 * 1 for yes). Zero fields are left out.
 */
public final class InitRecord extends ReportBase {

    public static final InitRecord DEFAULT_INSTANCE = new InitRecord();

    public int elapsed;

    public int success;

    public InitRecord() {
    }

    public InitRecord(InitRecordBuilder builder) {
        super(builder);
    }

    @Override
    public void writeTo(CodedWriter output) throws ProtoWriteException {
        if (elapsed != 0) {
            // writeTag(1, 0) produces tag byte 8 and writeTag(2, 0) produces tag byte 16, the
            // values InitRecordBuilder checks when reading back.
            output.writeTag(1, 0);
            output.writeInt32NoTag(elapsed);
        }
        if (success != 0) {
            output.writeTag(2, 0);
            output.writeInt32NoTag(success);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // Example: elapsed 250 needs a two-byte varint plus one tag byte, 3 bytes, and success 1
        // adds 2 more, 5 in all before unknown fields.
        int size = elapsed != 0 ? CodedWriter.computeInt32Size(1, elapsed) : 0;
        if (success != 0) {
            size += CodedWriter.computeInt32Size(2, success);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public InitRecordBuilder newBuilderForType() {
        return new InitRecordBuilder();
    }

    @Override
    public InitRecordBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new InitRecordBuilder() : new InitRecordBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.initRecordAccessors.ensureFieldAccessorsInitialized(InitRecord.class, InitRecordBuilder.class);
    }

    @Override
    public boolean equals(Object obj) {
        // Arguments that are not an InitRecord fall through to the superclass comparison.
        if (!(obj instanceof InitRecord)) {
            return super.equals(obj);
        }
        InitRecord other = (InitRecord) obj;
        return elapsed == other.elapsed && success == other.success && unknownFields.equals(other.unknownFields);
    }

    @Override
    public int hashCode() {
        // 0 marks the hash as not yet cached, so a combined hash that happens to be 0 is
        // recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // FieldHash.mix is applied twice, first seeded with the descriptor and then with elapsed.
        // success is added before the multiply by 29, and unknownFields.hashCode is added after
        // it.
        int hash = (FieldHash.mix(FieldHash.mix(Descriptors.initRecordDescriptor, 779, 37, 1, 53), elapsed, 37, 2, 53) + success) * 29;
        memoizedHashCode = hash + unknownFields.hashCode();
        return memoizedHashCode;
    }

}
