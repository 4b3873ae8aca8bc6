/*
 * Holds an int32 code and a string label, writes them and counts their bytes with the same skip
 * rules, and makes builders from them. writeTo and getSerializedSize each finish with the
 * unknown-field set c, which getUnknownFields also returns. toBuilder starts empty for the default
 * instance and otherwise merges this record into a new builder.
 */
package com.dalmeria.sdk.proto;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
/**
 * A code and its label (fields 1 and 2); zero and empty fields are left out.
 */
public final class NameRecord extends ReportBase {
    public static final NameRecord DEFAULT_INSTANCE = new NameRecord();
    public static final NameRecordParser PARSER = new NameRecordParser();
    /**
     * defaultInstance is a second name for DEFAULT_INSTANCE, so identity checks work with either.
     */
    public static final NameRecord defaultInstance = DEFAULT_INSTANCE;
    public int code;
    public String label = "";

    public NameRecord() {
    }

    public NameRecord(NameRecordBuilder builder) {
        super(builder);
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return c;
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        if (code != 0) {
            // Field 1 is written as an int32 varint, so a negative code takes ten bytes after the
            // tag.
            output.out.writeInt32(1, code);
        }
        if (!isStringEmpty(label)) {
            writeString(output, 2, label);
        }
        c.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks the size as not computed. After the first call the cached value is returned, so
        // the fields must not change after sizing.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (code != 0) {
            // Must test the same conditions as writeTo. For example, code 5 adds 2 bytes (the tag
            // plus one varint byte) and code -1 adds 11.
            size += CodedOutputStream.computeInt32Size(1, code);
        }
        if (!isStringEmpty(label)) {
            size += computeStringSize(2, label);
        }
        memoizedSize = size + c.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public NameRecord getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public NameRecordBuilder newBuilderForType() {
        return new NameRecordBuilder();
    }

    @Override
    public NameRecordBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new NameRecordBuilder() : new NameRecordBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.NAME_RECORD_FIELD_TABLE.a(NameRecord.class, NameRecordBuilder.class);
    }
}
