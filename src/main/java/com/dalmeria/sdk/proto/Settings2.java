/*
 * Holds six values of one report record and encodes them in protobuf's wire format. writeTo emits
 * fields 1 to 6 in order, getSerializedSize computes and caches the matching byte count, and
 * RecordParser3 reads records back. Records come from SettingsBuilder2's buildPartial or from
 * parsing, and toBuilder goes the other way.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The AD_REQUEST event's record (EventReporter's names): mode, the error code (timeout), the error message (label), the ms since the tracker's last step (retries), and the load's intervals start to net_req_start (limit) and net_req_start to net_req_end (flags). Parsed by RecordParser3.
 */
public final class Settings2 extends ReportBase {

    public static final Settings2 DEFAULT_INSTANCE = new Settings2();

    public static final RecordParser3 PARSER = new RecordParser3();

    /**
     * The same object as DEFAULT_INSTANCE under a second name.
     */
    public static final Settings2 defaultInstance = DEFAULT_INSTANCE;

    public int mode;

    public int timeout;

    public String label = "";

    public int retries;

    public int limit;

    public int flags;

    public Settings2() {
    }

    public Settings2(SettingsBuilder2 builder) {
        super(builder);
    }

    public static RecordParser3 getParser() {
        return PARSER;
    }

    public static Settings2 parseFrom(byte[] data) throws IOException {
        return (Settings2) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // A field equal to 0 or empty is left out, so it reads back as its default. writeTo and
        // getSerializedSize must skip exactly the same cases, or the stated size won't match the
        // bytes written.
        if (mode != 0) {
            output.out.writeInt32(1, mode);
        }
        if (timeout != 0) {
            output.out.writeInt32(2, timeout);
        }
        if (!isStringEmpty(label)) {
            writeString(output, 3, label);
        }
        if (retries != 0) {
            output.out.writeInt32(4, retries);
        }
        if (limit != 0) {
            output.out.writeInt32(5, limit);
        }
        if (flags != 0) {
            output.out.writeInt32(6, flags);
        }
        // Fields kept from parsing that this type does not know are written after the known ones.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // Any value but -1 is taken as the size computed before.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (mode != 0) {
            // Example: mode 1 costs 2 bytes, one for the tag and one for the varint. Mode -1 costs
            // 11, since a negative int32 is written as a ten-byte varint.
            size += CodedOutputStream.computeInt32Size(1, mode);
        }
        if (timeout != 0) {
            size += CodedOutputStream.computeInt32Size(2, timeout);
        }
        if (!isStringEmpty(label)) {
            size += computeStringSize(3, label);
        }
        if (retries != 0) {
            size += CodedOutputStream.computeInt32Size(4, retries);
        }
        if (limit != 0) {
            size += CodedOutputStream.computeInt32Size(5, limit);
        }
        if (flags != 0) {
            size += CodedOutputStream.computeInt32Size(6, flags);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so every record counts as complete.
        return true;
    }

    @Override
    public Settings2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public SettingsBuilder2 newBuilderForType() {
        return new SettingsBuilder2();
    }

    @Override
    public SettingsBuilder2 toBuilder() {
        // The default instance needs no merge, as it has nothing set.
        return this == DEFAULT_INSTANCE ? new SettingsBuilder2() : new SettingsBuilder2().mergeFrom(this);
    }

    @Override
    public SettingsBuilder2 f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.settings2Table.a(Settings2.class, SettingsBuilder2.class);
    }

}
