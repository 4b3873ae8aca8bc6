/*
 * Holds one AD_RESPONSE_CALLBACK report and writes it in protobuf wire format. writeTo and
 * getSerializedSize walk fields 1 to 14 in number order under identical skip tests and finish with
 * unknownFields. The size result is cached in memoizedSize. Reading goes through the static
 * AdResponseEventParser, while building and copying go through ConfigMessageBuilder via
 * newBuilderForType and toBuilder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The AD_RESPONSE_CALLBACK event's record (EventReporter's names): the load's step intervals in ms (size start to net_req_end, width start to net_req_start, height net_req_start to net_req_end, offset start to ad_filled, limit net_req_end to ad_filled), the video task's flags, percent index, mode and status, the load task's label, the error code and message, the type and the level.
 */
public final class AdResponseEvent extends ReportBase {

    /**
     * Shared instance with every field at its default; toBuilder recognises it by identity.
     */
    public static final AdResponseEvent DEFAULT_INSTANCE = new AdResponseEvent();

    public static final AdResponseEventParser PARSER = new AdResponseEventParser();

    public int size;

    public int width;

    public int height;

    public int offset;

    public int limit;

    public int flags;

    public int index;

    public int mode;

    public int status;

    public String label = "";

    public int count;

    public String name = "";

    public int type;

    public int level;

    public AdResponseEvent() {
    }

    public AdResponseEvent(ConfigMessageBuilder builder) {
        super(builder);
    }

    public static AdResponseEventParser getParser() {
        return PARSER;
    }

    public static AdResponseEvent parseFrom(byte[] data) throws IOException {
        return (AdResponseEvent) PARSER.a(data);
    }

    /**
     * The write tests must match getSerializedSize one for one, or the cached size would differ
     * from the bytes written. For example, width 150 goes out as tag byte 16 (field 2 times 8,
     * wire type 0) plus a two-byte varint, 3 bytes in all.
     */
    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Zero is skipped, but negative values are written. A size of -1 costs 11 bytes: a
        // one-byte tag and a ten-byte varint, because int32 varints sign-extend to 64 bits.
        if (size != 0) {
            output.out.writeInt32(1, size);
        }
        if (width != 0) {
            output.out.writeInt32(2, width);
        }
        if (height != 0) {
            output.out.writeInt32(3, height);
        }
        if (offset != 0) {
            output.out.writeInt32(4, offset);
        }
        if (limit != 0) {
            output.out.writeInt32(5, limit);
        }
        if (flags != 0) {
            output.out.writeInt32(6, flags);
        }
        if (index != 0) {
            output.out.writeInt32(7, index);
        }
        if (mode != 0) {
            output.out.writeInt32(8, mode);
        }
        if (status != 0) {
            output.out.writeInt32(9, status);
        }
        if (!isStringEmpty(label)) {
            writeString(output, 10, label);
        }
        if (count != 0) {
            output.out.writeInt32(11, count);
        }
        if (!isStringEmpty(name)) {
            writeString(output, 12, name);
        }
        if (type != 0) {
            output.out.writeInt32(13, type);
        }
        if (level != 0) {
            output.out.writeInt32(14, level);
        }
        // Unknown fields kept by the parser go last, after field 14, so they survive a read and
        // rewrite.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not yet computed. Once stored, it is never recomputed here, so the
        // public fields must not change after the first call, or the returned value no longer
        // matches writeTo.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        // This local hides the size field, which is why field 1 is read as this.size below.
        int size = 0;
        if (this.size != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.size);
        }
        if (width != 0) {
            size += CodedOutputStream.computeInt32Size(2, width);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(3, height);
        }
        if (offset != 0) {
            size += CodedOutputStream.computeInt32Size(4, offset);
        }
        if (limit != 0) {
            size += CodedOutputStream.computeInt32Size(5, limit);
        }
        if (flags != 0) {
            size += CodedOutputStream.computeInt32Size(6, flags);
        }
        if (index != 0) {
            size += CodedOutputStream.computeInt32Size(7, index);
        }
        if (mode != 0) {
            size += CodedOutputStream.computeInt32Size(8, mode);
        }
        if (status != 0) {
            size += CodedOutputStream.computeInt32Size(9, status);
        }
        if (!isStringEmpty(label)) {
            size += computeStringSize(10, label);
        }
        if (count != 0) {
            size += CodedOutputStream.computeInt32Size(11, count);
        }
        if (!isStringEmpty(name)) {
            size += computeStringSize(12, name);
        }
        if (type != 0) {
            size += CodedOutputStream.computeInt32Size(13, type);
        }
        if (level != 0) {
            size += CodedOutputStream.computeInt32Size(14, level);
        }
        // Adds the unknown fields' length so that the total equals what writeTo emits.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public AdResponseEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ConfigMessageBuilder newBuilderForType() {
        return new ConfigMessageBuilder();
    }

    @Override
    public ConfigMessageBuilder toBuilder() {
        // The default instance skips the merge and yields a bare new builder.
        return this == DEFAULT_INSTANCE ? new ConfigMessageBuilder() : new ConfigMessageBuilder().mergeFrom(this);
    }

    @Override
    public ConfigMessageBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        // Passes this message class and ConfigMessageBuilder to the shared accessor table on every
        // call.
        return Descriptors.adResponseEventFieldAccessorTable.a(AdResponseEvent.class, ConfigMessageBuilder.class);
    }

}
