/*
 * Assembles an InitRecord either from another record, copying only nonzero fields, or straight
 * from a stream, reading the tags itself. buildPartial copies both values into a new InitRecord.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of InitRecord. */
public final class InitRecordBuilder extends GeneratedBuilder {

    public int elapsed;

    public int success;

    public InitRecordBuilder() {
        super(null);
    }

    public InitRecordBuilder mergeFrom(InitRecord other) {
        if (other == InitRecord.DEFAULT_INSTANCE) {
            return this;
        }
        // Zero counts as unset, so merging a record with elapsed 0 keeps this builder's elapsed.
        if (other.elapsed != 0) {
            elapsed = other.elapsed;
        }
        if (other.success != 0) {
            success = other.success;
        }
        mergeUnknownFields(other.unknownFields);
        return this;
    }

    @Override
    public GeneratedBuilder mergeFrom(BaseResponse other) {
        return other instanceof InitRecord ? mergeFrom((InitRecord) other) : super.mergeFrom(other);
    }

    @Override
    public InitRecordBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // Starts from the builder's current unknown fields, so earlier ones are kept alongside any
        // read here.
        UnknownFieldSetBuilder unknown = unknownFields.toBuilder();
        for (int tag = input.readTag(); tag != 0; tag = input.readTag()) {
            // Unlike a merge from a record, values read here overwrite even when they are 0. Tag 8
            // is field 1 varint and tag 16 is field 2 varint.
            if (tag == 8) {
                elapsed = input.readInt32();
            } else if (tag == 16) {
                success = input.readInt32();
            } else if (!unknown.parseField(tag, input)) {
                break;
            }
        }
        // Reached only when no read throws; if one does, elapsed or success may already have
        // changed while this call's unknown fields are dropped.
        unknownFields = unknown.build();
        onChanged();
        return this;
    }

    @Override
    public InitRecord buildPartial() {
        InitRecord record = new InitRecord(this);
        record.elapsed = elapsed;
        record.success = success;
        onBuilt();
        return record;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return InitRecord.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.initRecordAccessors.ensureFieldAccessorsInitialized(InitRecord.class, InitRecordBuilder.class);
    }

}
