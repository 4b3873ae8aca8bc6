/*
 * Models a record with three fields: an action enum number as field 1, an optional Payload
 * timestamp as field 2, and an unsigned 64-bit nanosecond count as field 3. It also keeps any
 * unknown fields read from the wire. writeTo emits only fields that differ from their defaults,
 * and getSerializedSize measures under the same tests, so the two must stay in step for the cached
 * size to be right. Size, hash and initialization state are cached on the instance after their
 * first computation. Changes go through EventRecordBuilder, which toBuilder seeds with a copy of
 * this record's fields.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import java.nio.charset.StandardCharsets;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.hash.FieldHash;

import java.nio.charset.Charset;

public final class EventRecord extends ReportBase {
    public int action;
    public static final EventRecord defaultInstance = new EventRecord();
    public static final EnvelopeParser ENVELOPE_PARSER = new EnvelopeParser();
    /**
     * Three-state cache: -1 means not yet checked, 0 false, 1 true; isInitialized only ever stores
     * 1.
     */
    public byte memoizedIsInitialized = -1;
    public Payload timestamp;
    public long timeNanos;

    @Override
    public UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public void writeTo(CodedWriter output) throws ProtoWriteException {
        // An action equal to EVENT_ACTION_UN's number is left off the wire; getSerializedSize
        // skips it under the same test.
        if (this.action != EventAction.EVENT_ACTION_UN.getNumber()) {
            output.writeEnum(1, this.action);
        }
        if (this.timestamp != null) {
            output.writeMessage(2, this.timestamp);
        }
        if (this.timeNanos != 0) {
            // Requires the stream to be a CodedWriterImpl. Any other CodedWriter fails
            // here with ClassCastException.
            CodedWriterImpl codedOutput = (CodedWriterImpl) output;
            // Field 3 uses wire type 0 (varint), so the count follows the tag as an unsigned
            // varint.
            codedOutput.writeTag(3, 0);
            codedOutput.writeUInt64NoTag(this.timeNanos);
        }
        // Unknown fields captured during parsing are written back after the known ones.
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed; once cached, later changes to the public fields
        // do not alter the returned size.
        if (this.memoizedSize != -1) {
            return this.memoizedSize;
        }
        int size = 0;
        if (this.action != EventAction.EVENT_ACTION_UN.getNumber()) {
            size = 0 + (CodedWriter.computeTagSize(1) + CodedWriter.computeEnumSizeNoTag(this.action));
        }
        if (this.timestamp != null) {
            size += CodedWriter.computeMessageSize(2, this.timestamp);
        }
        if (this.timeNanos != 0) {
            size += CodedWriter.computeTagSize(3) + CodedWriter.computeUInt64SizeNoTag(this.timeNanos);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public EventRecordBuilder toBuilder() {
        // The shared default instance gives an empty builder without a merge.
        if (this == defaultInstance) {
            return new EventRecordBuilder();
        }
        return new EventRecordBuilder().mergeFrom(this);
    }

    @Override
    public boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EventRecord)) {
            return super.equals(obj);
        }
        EventRecord other = (EventRecord) obj;
        boolean result = this.action == other.action;
        // Timestamps match when both are null, or when both are set and equal.
        result = (result && (this.timestamp != null) == (other.timestamp != null)) && (this.timestamp == null || this.timestamp.equals(other.timestamp == null ? Payload.defaultInstance : other.timestamp));
        result = (result && this.timeNanos == other.timeNanos) && this.unknownFields.equals(other.unknownFields);
        return result;
    }

    @Override
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // The descriptor and field 1 are folded in first, then the raw action number is added.
        hash = FieldHash.mix(Descriptors.EVENT_RECORD_DESCRIPTOR, 779, 37, 1, 53) + this.action;
        Payload timestamp = this.timestamp;
        // Field 2's mix and the timestamp's own hash apply only when it is set; field 3's mix
        // applies either way.
        hash = FieldHash.mix(timestamp != null ? FieldHash.mix(hash, 37, 2, 53) + timestamp.hashCode() : hash, 37, 3, 53);
        long nanos = this.timeNanos;
        Charset charset = StandardCharsets.UTF_8;
        // The long is folded to an int by XORing its two halves: 0x1_0000_0005 ^ 0x1 gives
        // 0x1_0000_0004, which casts to 4.
        hash = this.unknownFields.hashCode() + (hash + (int) (nanos ^ nanos >>> 32)) * 29;
        // A hash that works out to 0 is not seen as cached and is recomputed on each call.
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    public GeneratedBuilder newBuilderForType() {
        return defaultInstance.toBuilder();
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.EVENT_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(EventRecord.class, EventRecordBuilder.class);
    }

    public EventRecord() {
        this.action = 0;
    }

    public EventRecord(EventRecordBuilder builder) {
        super(builder);
    }

    /**
     * Static initializers run in textual order, so this alias must stay below defaultInstance to
     * hold the same object rather than null.
     */
    public static final EventRecord DEFAULT_INSTANCE = defaultInstance;

    @Override
    public EventRecordBuilder f() {
        return toBuilder();
    }

    /**
     * The same ordering rule applies: this alias must follow ENVELOPE_PARSER.
     */
    public static final EnvelopeParser PARSER = ENVELOPE_PARSER;
}
