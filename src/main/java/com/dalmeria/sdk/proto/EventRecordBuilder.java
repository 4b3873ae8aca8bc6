/*
 * Accumulates the three EventRecord fields and its unknown fields, then copies them into a new
 * EventRecord when build, buildPartial or buildPartialUnchecked runs. Input arrives either from an
 * existing record through mergeFrom(EventRecord), which takes only non-default values, or from a
 * CodedReader. A CodedReader is parsed whole by EventRecord.ENVELOPE_PARSER, and the result is
 * merged the same way. Reflective setField and addRepeatedField go through the field accessor
 * table that EventRecord also uses.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class EventRecordBuilder extends GeneratedBuilder {
    public int action;
    public Payload timestamp;
    public long timeNanos;

    public EventRecordBuilder() {
        super(null);
        this.action = 0;
        EventRecord defaultInstance = EventRecord.defaultInstance;
    }

    @Override
    public GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (EventRecordBuilder) mergeUnknownFieldsInternal(unknownFields);
    }

    @Override
    public GeneratedBuilder mergeFrom(BaseResponse other) {
        // Records of this type take the typed field-by-field merge; any other message falls back
        // to the generic merge in GeneratedBuilder.
        if (other instanceof EventRecord) {
            return mergeFrom((EventRecord) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public GeneratedBuilder mergeWith(BaseResponse other) {
        // Dispatches exactly as mergeFrom(BaseResponse) does.
        if (other instanceof EventRecord) {
            return mergeFrom((EventRecord) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public Object clone() {
        return (EventRecordBuilder) cloneInternal();
    }

    @Override
    public BaseResponse buildPartial() {
        // Fields are assigned directly, so the built record and this builder hold the same Payload
        // object rather than separate copies.
        EventRecord result = new EventRecord(this);
        result.action = this.action;
        result.timestamp = this.timestamp;
        result.timeNanos = this.timeNanos;
        markClean();
        if (result.isInitialized()) {
            return result;
        }
        throw GeneratedBuilder.newUninitializedMessageException(result);
    }

    @Override
    public MessageDescriptor getDescriptor() {
        return Descriptors.EVENT_RECORD_DESCRIPTOR;
    }

    @Override
    public GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(Descriptors.EVENT_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(EventRecord.class, EventRecordBuilder.class), field).addRepeated(this, value);
        return this;
    }

    @Override
    public BaseResponse build() {
        EventRecord result = new EventRecord(this);
        result.action = this.action;
        result.timestamp = this.timestamp;
        result.timeNanos = this.timeNanos;
        markClean();
        if (result.isInitialized()) {
            return result;
        }
        throw GeneratedBuilder.newUninitializedMessageException(result);
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return EventRecord.defaultInstance;
    }

    @Override
    public GeneratedBuilder setUnknownFieldsCopy(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public BaseResponse buildPartialUnchecked() {
        // The same copy as build, but without the isInitialized check.
        EventRecord result = new EventRecord(this);
        result.action = this.action;
        result.timestamp = this.timestamp;
        result.timeNanos = this.timeNanos;
        markClean();
        return result;
    }

    @Override
    public GeneratedBuilder setField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getAccessor(Descriptors.EVENT_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(EventRecord.class, EventRecordBuilder.class), field).setField(this, value);
        return this;
    }

    @Override
    public EventRecordBuilder mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            EventRecord unfinished = null;
            EventRecord parsedMessage;
            try {
                try {
                    // Lets the checked parse exception be caught below.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // The whole message is parsed before any of it touches this builder, so a
                    // clean parse is merged in a single step.
                    parsedMessage = (EventRecord) EventRecord.ENVELOPE_PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    // On a parse failure the partly read record is kept so its fields can still be
                    // merged; what unwrap returns is what gets thrown.
                    unfinished = (EventRecord) e.unfinishedMessage;
                    throw e.unwrap();
                }
            } catch (Throwable th) {
                if (unfinished != null) {
                    // Merging the partial record before rethrowing leaves the builder holding
                    // everything read up to the failure.
                    mergeFrom(unfinished);
                }
                throw th;
            }
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable th) {
            // Passes checked throwables on unchanged even though the signature declares none.
            throw sneakyThrow(th);
        }
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.EVENT_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(EventRecord.class, EventRecordBuilder.class);
    }

    @Override
    public boolean isInitialized() {
        // Reports true unconditionally; EventRecord's own check inspects no fields either.
        return true;
    }

    public EventRecordBuilder mergeFrom(EventRecord other) {
        // The shared default instance holds only defaults, so there is nothing to merge.
        if (other == EventRecord.defaultInstance) {
            return this;
        }
        // A zero action in other never clears this builder's action: 2 merged with 0 stays 2,
        // while 2 merged with 5 becomes 5.
        if (other.action != 0) {
            this.action = other.action;
            onChanged();
        }
        if (other.timestamp != null) {
            if (this.timestamp != null) {
                // When both sides have a timestamp, a fresh Payload builder takes this builder's
                // Payload first and then other's, and the result replaces the local one.
                this.timestamp = Payload.defaultInstance.toBuilder().mergeFrom(this.timestamp).mergeFrom(other.timestamp).buildPartialUnchecked();
            } else {
                // With no local timestamp, other's Payload object is taken by reference.
                this.timestamp = other.timestamp;
            }
            onChanged();
        }
        if (other.timeNanos != 0L) {
            this.timeNanos = other.timeNanos;
            onChanged();
        }
        // Unknown fields from other are merged whether or not any known field changed.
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
