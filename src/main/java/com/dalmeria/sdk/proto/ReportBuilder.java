/*
 * Accumulates the fields of a Record (code, message, timing and counters) and turns them into
 * Record instances. mergeFrom(Record) copies only non-zero ints and non-empty strings, then the
 * unknown fields; the BaseResponse and CodedReader overloads route there, the latter after parsing
 * with Record.PARSER. buildPartial copies all seven fields into a new Record, and build and j
 * return the same.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link Record}. */
public final class ReportBuilder extends GeneratedBuilder {

    public int code;

    public String message = "";

    public int elapsedTime;

    public int attemptCount;

    public int timedOut;

    public int failureCount;

    public int success;

    public ReportBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public ReportBuilder mergeFrom(Record other) {
        // An identity check against the shared default; any other message goes through every field
        // test.
        if (other == Record.DEFAULT_INSTANCE) {
            return this;
        }
        // 0 counts as unset: merging {code=0, success=1} into a builder holding code=7 gives
        // code=7, success=1.
        if (other.code != 0) {
            code = other.code;
        }
        if (!other.message.isEmpty()) {
            message = other.message;
        }
        if (other.elapsedTime != 0) {
            elapsedTime = other.elapsedTime;
        }
        if (other.attemptCount != 0) {
            attemptCount = other.attemptCount;
        }
        if (other.timedOut != 0) {
            timedOut = other.timedOut;
        }
        if (other.failureCount != 0) {
            failureCount = other.failureCount;
        }
        if (other.success != 0) {
            success = other.success;
        }
        // Unknown fields from other are merged after the known fields, and onChanged runs once per
        // merge whether or not any field changed.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public ReportBuilder mergeFrom(BaseResponse other) {
        // A BaseResponse that is not a Record falls back to the superclass merge.
        if (other instanceof Record) {
            return mergeFrom((Record) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public ReportBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public ReportBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        return mergeFrom((Record) Record.PARSER.a(input, registry));
    }

    @Override
    public Record buildPartial() {
        // The Record is created from this builder before the fields are copied in, and onBuilt
        // runs only after all seven are set.
        Record record = new Record(this);
        record.code = code;
        record.message = message;
        record.elapsedTime = elapsedTime;
        record.attemptCount = attemptCount;
        record.timedOut = timedOut;
        record.failureCount = failureCount;
        record.success = success;
        onBuilt();
        return record;
    }

    @Override
    public Record build() {
        return buildPartial();
    }

    @Override
    public Record j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Record.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.recordTable.a(Record.class, ReportBuilder.class);
    }

}
