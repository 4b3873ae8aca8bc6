/*
 * Collects an int code and a String label for NameRecord, plus unknown fields, and copies them
 * into a new NameRecord when one of the build methods runs. mergeFrom(NameRecord) copies only a
 * non-zero code and a non-empty label, so a merge cannot reset either field to its default.
 * Parsing from a CodedReader reads a complete NameRecord with NameRecord.PARSER and merges it. On
 * failure, the partly parsed record is merged in before the exception propagates. Reflective field
 * access goes through NAME_RECORD_FIELD_TABLE, keyed by NameRecord and this builder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class NameRecordBuilder extends GeneratedBuilder {
    public int code;
    public String label;

    public NameRecordBuilder() {
        super(null);
        // The empty string is the label's unset value, matching the empty test in
        // mergeFrom(NameRecord).
        this.label = "";
        NameRecord defaultInstance = NameRecord.defaultInstance;
    }

    @Override
    public GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (NameRecordBuilder) mergeUnknownFieldsInternal(unknownFields);
    }

    @Override
    public GeneratedBuilder mergeFrom(BaseResponse other) {
        // NameRecord gets the typed merge; other message types go to the generic GeneratedBuilder
        // merge.
        if (other instanceof NameRecord) {
            return mergeFrom((NameRecord) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public GeneratedBuilder mergeWith(BaseResponse other) {
        // Dispatches the same way as mergeFrom(BaseResponse).
        if (other instanceof NameRecord) {
            return mergeFrom((NameRecord) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public Object clone() {
        return (NameRecordBuilder) cloneInternal();
    }

    @Override
    public BaseResponse buildPartial() {
        // The record is created from this builder first, and the two fields are copied onto it
        // afterwards.
        NameRecord result = new NameRecord(this);
        result.code = this.code;
        result.label = this.label;
        markClean();
        if (result.isInitialized()) {
            return result;
        }
        throw GeneratedBuilder.newUninitializedMessageException(result);
    }

    @Override
    public MessageDescriptor getDescriptor() {
        return Descriptors.NAME_RECORD_DESCRIPTOR;
    }

    @Override
    public GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(Descriptors.NAME_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(NameRecord.class, NameRecordBuilder.class), field).addRepeated(this, value);
        return this;
    }

    @Override
    public BaseResponse build() {
        NameRecord result = new NameRecord(this);
        result.code = this.code;
        result.label = this.label;
        markClean();
        if (result.isInitialized()) {
            return result;
        }
        throw GeneratedBuilder.newUninitializedMessageException(result);
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return NameRecord.defaultInstance;
    }

    @Override
    public GeneratedBuilder setUnknownFieldsCopy(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public BaseResponse buildPartialUnchecked() {
        // Like build, minus the isInitialized check, so the record is returned whatever that check
        // would say.
        NameRecord result = new NameRecord(this);
        result.code = this.code;
        result.label = this.label;
        markClean();
        return result;
    }

    @Override
    public GeneratedBuilder setField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(Descriptors.NAME_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(NameRecord.class, NameRecordBuilder.class), field).setField(this, value);
        return this;
    }

    @Override
    public NameRecordBuilder mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            NameRecord unfinished = null;
            NameRecord parsedMessage;
            try {
                try {
                    // Lets the checked parse exception be caught below.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // Parsing finishes into a separate record before anything is merged into this
                    // builder.
                    parsedMessage = (NameRecord) NameRecord.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    // Keeps the partial record from the exception for the merge below.
                    unfinished = (NameRecord) e.unfinishedMessage;
                    throw e.unwrap();
                }
            } catch (Throwable th) {
                if (unfinished != null) {
                    // Merging partial data before rethrowing lets the caller find everything read
                    // up to the error in this builder.
                    mergeFrom(unfinished);
                }
                throw th;
            }
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.NAME_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(NameRecord.class, NameRecordBuilder.class);
    }

    @Override
    public boolean isInitialized() {
        // No builder field is checked, so the result is true unconditionally.
        return true;
    }

    public NameRecordBuilder mergeFrom(NameRecord other) {
        // The shared default instance has only default values, so the merge is skipped.
        if (other == NameRecord.defaultInstance) {
            return this;
        }
        // A zero code leaves the existing code in place: 7 merged with 0 stays 7, while 7 merged
        // with 4 becomes 4.
        if (other.code != 0) {
            this.code = other.code;
            onChanged();
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((ProtoBytes) (Object) otherLabel).toStringUtf8();
            other.label = otherLabel;
        }
        // An empty incoming label keeps the current one: "a" merged with "" stays "a", while "a"
        // merged with "b" becomes "b".
        if (!otherLabel.isEmpty()) {
            this.label = other.label;
            onChanged();
        }
        // Unknown fields are merged even when no known field changed.
        mergeUnknownFieldsInternal(other.unknownFields);
        onChanged();
        return this;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
