/*
 * Builds AdResponse messages, holding the four values code, requestId, expiresAt and extra under
 * its own names count, title, stamp and metadata and copying them into a new AdResponse in build,
 * buildMessage or buildPartial. Values arrive from another AdResponse through the typed mergeFrom,
 * which copies only nondefault values and merges nested metadata, or from a CodedReader, whose
 * input is parsed with AdResponse.PARSER and then merged the same way. setField and
 * addRepeatedField reach the builder reflectively through the descriptor-based accessor table.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class DeviceInfoHolder extends GeneratedBuilder {

    /**
     * Copied into AdResponse as code, requestId, expiresAt and extra respectively; see build.
     */
    public int count = 0;
    public String title = "";
    public long stamp;
    public AdContentInfo metadata;

    public DeviceInfoHolder() {
        super(null);
        // Reading the default instance makes sure the message class is initialized.
        AdResponse defaultInstance = AdResponse.DEFAULT_INSTANCE;
    }

    @Override
    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        // Merges into the current set, whereas setUnknownFields replaces it.
        return (DeviceInfoHolder) mergeUnknownFieldSet(unknownFields);
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the whole set; setUnknownFieldsInternal below does the same.
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse message) {
        // AdResponse takes the typed merge below; any other message goes to the generic base-class
        // merge.
        if (message instanceof AdResponse) {
            return this.mergeFrom((AdResponse) message);
        } else {
            super.mergeFrom(message);
            return this;
        }
    }

    @Override
    public final GeneratedBuilder mergeFromMessage(BaseResponse message) {
        // Same dispatch as mergeFrom(BaseResponse).
        if (message instanceof AdResponse) {
            return this.mergeFrom((AdResponse) message);
        } else {
            super.mergeFrom(message);
            return this;
        }
    }

    @Override
    public final DeviceInfoHolder mergeFrom(CodedReader input, ExtensionRegistry registry) {
        try {
            AdResponse unfinished = null;
            try {
                // parsePartialFrom yields the message even when incomplete, and it is merged in
                // one step.
                AdResponse parsed = (AdResponse) AdResponse.PARSER.parsePartialFrom(input, registry);
                this.mergeFrom(parsed);
            } catch (InvalidMessageException protocolException) {
                // On a parse error the partly read message is kept, so the finally block merges
                // whatever was read before the failure while the underlying I/O exception
                // propagates.
                unfinished = (AdResponse) protocolException.unfinishedMessage;
                throw protocolException.unwrapIOException();
            } finally {
                if (unfinished != null) {
                    this.mergeFrom(unfinished);
                }
            }
            return this;
        } catch (Throwable thrown) {
            // Checked exceptions leave through sneakyThrow, because this override declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.deviceInfoDescriptor;

    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessorTable() {
        // Initializes the shared accessor table for the AdResponse and DeviceInfoHolder pair on
        // first use.
        return Descriptors.deviceInfoTable.ensureFieldAccessorsInitialized(AdResponse.class, DeviceInfoHolder.class);
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Looks up the accessor for the given descriptor in the shared table and lets it write the
        // value into this builder.
        FieldAccessorTable.fieldAccessor(
                Descriptors.deviceInfoTable.ensureFieldAccessorsInitialized(AdResponse.class, DeviceInfoHolder.class),
                field).set(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.fieldAccessor(
                Descriptors.deviceInfoTable.ensureFieldAccessorsInitialized(AdResponse.class, DeviceInfoHolder.class),
                field).addRepeated(this, value);
        return this;
    }

    @Override
    public final BaseResponse build() {
        // Each builder field is copied into the new message; metadata is handed over as the same
        // object, not a copy.
        final AdResponse result = new AdResponse(this);
        result.code = this.count;
        result.requestId = this.title;
        result.expiresAt = this.stamp;
        result.extra = this.metadata;
        this.onBuilt();
        // Unlike buildPartial, this rejects a result that reports itself uninitialized.
        if (!result.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return AdResponse.DEFAULT_INSTANCE;
    }

    @Override
    public final Object clone() {
        return (DeviceInfoHolder) this.cloneBuilder();
    }

    public final DeviceInfoHolder mergeFrom(final AdResponse other) {
        // Merging the shared default instance returns at once, before any unknown fields are
        // merged.
        if (other == AdResponse.DEFAULT_INSTANCE) {
            return this;
        }
        int count = other.code;
        // Only nondefault values overwrite; e.g. other.code 0 leaves a builder count of 7
        // unchanged, while other.code 3 replaces it.
        if (count != 0) {
            this.count = count;
            this.onChanged();
        }
        if (!other.getRequestId().isEmpty()) {
            this.title = other.requestId;
            this.onChanged();
        }
        long expiresAt = other.expiresAt;
        if (expiresAt != 0L) {
            this.stamp = expiresAt;
            this.onChanged();
        }
        // An existing metadata value is merged field by field with the incoming one through a
        // fresh AdContentInfoBuilder; with none, the incoming value is taken as is, with the
        // default instance used when it is null.
        if (other.hasExtra()) {
            AdContentInfo extra = other.extra;
            if (extra == null) {
                extra = AdContentInfo.DEFAULT_INSTANCE;
            }
            AdContentInfo metadata = this.metadata;
            if (metadata != null) {
                this.metadata = new AdContentInfoBuilder().mergeFrom(metadata).mergeFrom(extra).buildPartial();
            } else {
                this.metadata = extra;
            }
            this.onChanged();
        }
        this.mergeUnknownFieldSet(other.c);
        this.onChanged();
        return this;
    }

    @Override
    public final BaseResponse buildMessage() {
        // Same steps as build.
        final AdResponse result = new AdResponse(this);
        result.code = this.count;
        result.requestId = this.title;
        result.expiresAt = this.stamp;
        result.extra = this.metadata;
        this.onBuilt();
        if (!result.isInitialized()) {
            throw GeneratedBuilder.newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final BaseResponse buildPartial() {
        // Skips the initialization check, so it can return a message that build would reject.
        final AdResponse result = new AdResponse(this);
        result.code = this.count;
        result.requestId = this.title;
        result.expiresAt = this.stamp;
        result.extra = this.metadata;
        this.onBuilt();
        return result;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
