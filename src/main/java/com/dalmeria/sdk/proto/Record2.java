/*
 * Holds eleven public fields (one int64, seven int32 and three strings) and serializes them in
 * protobuf wire format as fields 1 to 11. Each field that is zero or at its default string value
 * is omitted. writeTo and getSerializedSize must visit the same fields under the same skip rules,
 * because the size is cached in memoizedSize and reused. equals and hashCode cover every field
 * plus the unknown fields, with the hash cached in memoizedHashCode. Builders are SessionBuilder
 * instances from toBuilder, and the shared RecordParser2 is reachable through getParser.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ByteSequence;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class Record2 extends com.dalmeria.sdk.proto2.ReportBase {
    public static final Record2 defaultInstance = new Record2();
    public static final RecordParser2 parser = new RecordParser2();
    public long timestamp;
    public int code;
    public int level;
    public volatile String name;
    public int flags;
    public int priority;
    public int status;
    public int sequence;
    public int retryCount;
    public volatile String category;
    public volatile String description;
    /**
     * Cache for isInitialized: -1 means unchecked, 1 means checked and true, 0 means false; both
     * constructors start it at -1.
     */
    public byte initializedFlag;

    public Record2() {
        this.initializedFlag = (byte) -1;
        // Strings start empty rather than null, giving equals and hashCode a non-null value to
        // call String methods on for a fresh record.
        this.name = "";
        this.category = "";
        this.description = "";
    }

    public Record2(SessionBuilder builder) {
        super(builder);
        this.initializedFlag = (byte) -1;
    }

    /**
     * Returns the single parser held in a static field, so every call sees the same object.
     */
    public static RecordParser2 getParser() {
        return parser;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Fields are written in field-number order, which differs from declaration order: timestamp is
     * field 7, and sequence is field 9, after retryCount at 8. Zero numbers and default strings
     * are skipped, and unknown fields follow last.
     */
    @Override
    public final void writeTo(CodedWriter output) throws ProtoWriteException {
        // Wire type 0 is a varint.
        int value = this.code;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(1, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.level;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(2, 0);
            writer.writeInt32NoTag(value);
        }
        // Strings are written as length-delimited fields through ReportBase.writeString, together
        // with their field number.
        if (!isDefault(this.name)) {
            ReportBase.writeString(output, 3, this.name);
        }

        value = this.flags;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(4, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.priority;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(5, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.status;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(6, 0);
            writer.writeInt32NoTag(value);
        }

        long longValue = this.timestamp;
        if (longValue != 0L) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(7, 0);
            // timestamp is the only 64-bit field, so it needs writeInt64NoTag instead of the int32
            // writer used for the rest.
            writer.writeInt64NoTag(longValue);
        }

        value = this.retryCount;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(8, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.sequence;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(9, 0);
            writer.writeInt32NoTag(value);
        }
        if (!isDefault(this.category)) {
            ReportBase.writeString(output, 10, this.category);
        }
        if (!isDefault(this.description)) {
            ReportBase.writeString(output, 11, this.description);
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Reuses memoizedSize unless it is -1. Otherwise it sums the same fields writeTo emits, under
     * the same skip checks, and caches the total, so field values must be final before the first
     * call.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        int fieldSize = 0;
        int value = this.code;
        if (value != 0) {
            fieldSize = CodedWriter.computeInt32Size(1, value);
        }

        value = this.level;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(2, value);
        }
        if (!isDefault(this.name)) {
            fieldSize += ReportBase.computeStringSize(3, this.name);
        }

        value = this.flags;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(4, value);
        }

        value = this.priority;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(5, value);
        }

        value = this.status;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(6, value);
        }

        long longValue = this.timestamp;
        if (longValue != 0L) {
            // The int64 field's size is taken in two calls: the tag size for field 7 plus the
            // varint length of the value.
            fieldSize += CodedWriter.computeTagSize(7) + CodedWriter.computeInt64SizeNoTag(longValue);
        }

        value = this.retryCount;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(8, value);
        }

        value = this.sequence;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(9, value);
        }
        if (!isDefault(this.category)) {
            fieldSize += ReportBase.computeStringSize(10, this.category);
        }
        if (!isDefault(this.description)) {
            fieldSize += ReportBase.computeStringSize(11, this.description);
        }
        fieldSize += this.unknownFields.getSerializedSize();
        this.memoizedSize = fieldSize;
        return fieldSize;
    }

    @Override
    public final boolean isInitialized() {
        // No field is required, so an unchecked flag is set to 1 and true is returned; only a
        // stored 0 reports false.
        byte isInitialized = this.initializedFlag;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.initializedFlag = (byte) 1;
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Anything that is not a Record2, null included, is decided by the superclass equals.
        if (!(obj instanceof Record2)) {
            return super.equals(obj);
        }
        Record2 other = (Record2) obj;
        if (this.code != other.code) {
            return false;
        }
        if (this.level != other.level) {
            return false;
        }

        String stringValue = this.name;
        if (stringValue == null) {
            stringValue = ((ByteSequence) (Object) stringValue).resolveDefault();
            this.name = stringValue;
        }

        String otherValue = other.name;
        if (otherValue == null) {
            otherValue = ((ByteSequence) (Object) otherValue).resolveDefault();
            other.name = otherValue;
        }
        // Strings are compared by content through String.equals, not by reference.
        if (!stringValue.equals(otherValue)) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (this.priority != other.priority) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        if (this.timestamp != other.timestamp) {
            return false;
        }
        if (this.retryCount != other.retryCount) {
            return false;
        }
        if (this.sequence != other.sequence) {
            return false;
        }

        stringValue = this.category;
        if (stringValue == null) {
            stringValue = ((ByteSequence) (Object) stringValue).resolveDefault();
            this.category = stringValue;
        }

        otherValue = other.category;
        if (otherValue == null) {
            otherValue = ((ByteSequence) (Object) otherValue).resolveDefault();
            other.category = otherValue;
        }
        if (!stringValue.equals(otherValue)) {
            return false;
        }

        stringValue = this.description;
        if (stringValue == null) {
            stringValue = ((ByteSequence) (Object) stringValue).resolveDefault();
            this.description = stringValue;
        }

        otherValue = other.description;
        if (otherValue == null) {
            otherValue = ((ByteSequence) (Object) otherValue).resolveDefault();
            other.description = otherValue;
        }
        if (!stringValue.equals(otherValue)) {
            return false;
        }
        // Unknown fields are part of equality, so records differing only in unrecognised input are
        // unequal.
        if (!this.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 0 doubles as the not-yet-computed marker, so a hash that works out to 0 is recomputed on
        // each call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }

        // Mixes in a descriptor value first, then every field in field-number order, ending with
        // the unknown fields, so equal records get equal hashes.
        int computedHash = FieldHash.mix(Descriptors.FILE_DESCRIPTOR, 779, 37, 1, 53);
        computedHash = FieldHash.mix(computedHash, this.code, 37, 2, 53);
        computedHash = FieldHash.mix(computedHash, this.level, 37, 3, 53);

        String value = this.name;
        if (value == null) {
            value = ((ByteSequence) (Object) value).resolveDefault();
            this.name = value;
        }
        computedHash = FieldHash.mix(value, computedHash, 37, 4, 53);
        computedHash = FieldHash.mix(computedHash, this.flags, 37, 5, 53);
        computedHash = FieldHash.mix(computedHash, this.priority, 37, 6, 53);
        computedHash = FieldHash.mix(computedHash, this.status, 37, 7, 53);

        long longValue = this.timestamp;
        // The long is folded to an int by XORing its two halves: 0x100000002 gives high 1 XOR low
        // 2 = 3.
        computedHash = FieldHash.mix(computedHash, (int) (longValue ^ (longValue >>> 32)), 37, 8, 53);
        computedHash = FieldHash.mix(computedHash, this.retryCount, 37, 9, 53);
        computedHash = FieldHash.mix(computedHash, this.sequence, 37, 10, 53);

        value = this.category;
        if (value == null) {
            value = ((ByteSequence) (Object) value).resolveDefault();
            this.category = value;
        }
        computedHash = FieldHash.mix(value, computedHash, 37, 11, 53);

        value = this.description;
        if (value == null) {
            value = ((ByteSequence) (Object) value).resolveDefault();
            this.description = value;
        }
        // The last string field is mixed inline as 29 * (hash + description.hashCode()), plus the
        // unknown fields' hash.
        computedHash = (29 * (computedHash + value.hashCode())) + this.unknownFields.hashCode();
        this.memoizedHashCode = computedHash;
        return computedHash;
    }

    @Override
    public final SessionBuilder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    @Override
    public final FieldAccessorTable getAccessorTable() {
        // Pairs Record2 with SessionBuilder in the shared record accessor table before returning
        // the table.
        return Descriptors.RECORD_ACCESSOR_TABLE.ensureInitialized(Record2.class, SessionBuilder.class);
    }

    @Override
    public final SessionBuilder toBuilder() {
        // The default instance comes from the no-argument constructor, so a bare builder is
        // returned instead of merging it.
        if (this == defaultInstance) {
            return new SessionBuilder();
        }
        return new SessionBuilder().mergeFrom(this);
    }

    /**
     * Initialized after defaultInstance in textual order, so it refers to the same already-built
     * object.
     */
    public static final Record2 DEFAULT_INSTANCE = defaultInstance;

    public static Record2 parseFrom(byte[] data) throws java.io.IOException {
        return (Record2) parser.a(data);
    }

    /**
     * Delegates to toBuilder, so it returns a fresh builder for the default instance and a merged
     * copy for any other record.
     */
    @Override
    public final SessionBuilder f() {
        return toBuilder();
    }
}
