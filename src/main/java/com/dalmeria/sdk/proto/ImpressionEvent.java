/*
 * Holds an impression report of thirteen number and string fields. writeTo emits them in field
 * order 1 through 13, dropping zero numbers and empty strings, and then appends the unknown field
 * set c. getSerializedSize mirrors that sequence field by field and caches the sum, so a field
 * added to one must be added to the other. RecordMessageBuilder builds and rebuilds instances, and
 * parseFrom casts RecordMessageParser's output to ImpressionEvent.
 */
package com.dalmeria.sdk.proto;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
/**
 * The IMPRESSION event's record: the shown ad's ratio (float), counts, sizes and names, fields 1 to 13; zero and empty fields are left out.
 */
public final class ImpressionEvent extends ReportBase {
    public static final ImpressionEvent DEFAULT_INSTANCE = new ImpressionEvent();
    /**
     * toBuilder, newBuilderForType and accessorTable all pair ImpressionEvent with
     * RecordMessageBuilder.
     */
    public static final RecordMessageParser PARSER = new RecordMessageParser();
    public float ratio;
    public int count;
    public int code;
    public String name = "";
    public int size;
    public int index;
    public String description = "";
    public int capacity;
    public String alias = "";
    public int width;
    public int height;
    public int depth;
    public int priority;

    public ImpressionEvent() {
    }

    public ImpressionEvent(RecordMessageBuilder builder) {
        super(builder);
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        // Returns c, the same set that writeTo appends and getSerializedSize counts after the
        // known fields.
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // ratio is a float: -0.0f equals 0 and is omitted, while NaN is not equal to 0 and is
        // written. When present, it costs 5 bytes, one tag byte plus four fixed bytes.
        if (ratio != 0) {
            output.out.writeFloat(1, ratio);
        }
        if (count != 0) {
            // Int32 fields use varints: a value of 300 costs 3 bytes with its tag, and any
            // negative value costs 11 because it is sign-extended to ten bytes.
            output.out.writeInt32(2, count);
        }
        if (code != 0) {
            output.out.writeInt32(3, code);
        }
        if (!isStringEmpty(name)) {
            writeString(output, 4, name);
        }
        if (size != 0) {
            output.out.writeInt32(5, size);
        }
        if (index != 0) {
            output.out.writeInt32(6, index);
        }
        if (!isStringEmpty(description)) {
            writeString(output, 7, description);
        }
        if (capacity != 0) {
            output.out.writeInt32(8, capacity);
        }
        if (!isStringEmpty(alias)) {
            writeString(output, 9, alias);
        }
        if (width != 0) {
            output.out.writeInt32(10, width);
        }
        if (height != 0) {
            output.out.writeInt32(11, height);
        }
        if (depth != 0) {
            output.out.writeInt32(12, depth);
        }
        if (priority != 0) {
            output.out.writeInt32(13, priority);
        }
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // The local size hides the field of the same name, which is why field 5 is read as
        // this.size below. Dropping the this prefix there would count the running total instead of
        // the field.
        int size = 0;
        if (ratio != 0) {
            size += CodedOutputStream.computeFloatSize(1, ratio);
        }
        if (count != 0) {
            size += CodedOutputStream.computeInt32Size(2, count);
        }
        if (code != 0) {
            size += CodedOutputStream.computeInt32Size(3, code);
        }
        if (!isStringEmpty(name)) {
            size += computeStringSize(4, name);
        }
        if (this.size != 0) {
            size += CodedOutputStream.computeInt32Size(5, this.size);
        }
        if (index != 0) {
            size += CodedOutputStream.computeInt32Size(6, index);
        }
        if (!isStringEmpty(description)) {
            size += computeStringSize(7, description);
        }
        if (capacity != 0) {
            size += CodedOutputStream.computeInt32Size(8, capacity);
        }
        if (!isStringEmpty(alias)) {
            size += computeStringSize(9, alias);
        }
        if (width != 0) {
            size += CodedOutputStream.computeInt32Size(10, width);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(11, height);
        }
        if (depth != 0) {
            size += CodedOutputStream.computeInt32Size(12, depth);
        }
        if (priority != 0) {
            size += CodedOutputStream.computeInt32Size(13, priority);
        }
        // Any value other than -1 is returned as the cached size, so fields changed after the
        // first call are not reflected.
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public ImpressionEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public RecordMessageBuilder newBuilderForType() {
        return new RecordMessageBuilder();
    }

    @Override
    public RecordMessageBuilder toBuilder() {
        // The shared default instance gets an empty builder directly; any other instance is merged
        // into a fresh one.
        return this == DEFAULT_INSTANCE ? new RecordMessageBuilder() : new RecordMessageBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.impressionEventAccessorTable.a(ImpressionEvent.class, RecordMessageBuilder.class);
    }

    public static ImpressionEvent parseFrom(byte[] data) throws java.io.IOException {
        return (ImpressionEvent) PARSER.a(data);
    }

    @Override
    public final RecordMessageBuilder f() {
        return toBuilder();
    }
}
