/*
 * Builds AdRequest2 messages from five nested messages, two ints and two strings held in its own
 * fields. buildPartial copies them into AdRequest2 under other names. mergeFrom(AdRequest2)
 * combines nested messages recursively through their own builders and takes scalars only when they
 * are non-zero or non-empty. mergeFrom(CodedReader) parses through AdRequest2.parser and merges
 * the result; on a parse error it first merges the partial message carried by the exception and
 * then rethrows.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

/**
 * Builder for {@link AdRequest2} messages.
 */
public final class PayloadBuilder2 extends GeneratedBuilder {
    /**
     * Nested messages stay null until set or merged; buildPartial hands these references to
     * device, app, network, location and extension of AdRequest2.
     */
    public Device2 session;
    public Profile2 location;
    public SixTextMessage attributes;
    public RecordMessage options;
    public ResourceInfo resource;
    /**
     * priority and retries become adType and flags; zero counts as unset when merging.
     */
    public int priority, retries;
    /**
     * name and label become requestId and sessionId; an empty string counts as unset when merging.
     */
    public String name, label;

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        return Descriptors.PAYLOAD_ACCESSORS.initialize(AdRequest2.class, PayloadBuilder2.class);
    }

    /**
     * Strings start empty and ints at zero, while the nested messages stay null, the value
     * mergeFrom treats as absent.
     */
    public PayloadBuilder2() {
        super(null);
        this.name = "";
        this.priority = 0;
        this.label = "";
        // Loads the default instance of the message class.
        AdRequest2 defaults = AdRequest2.defaultInstance;
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.PAYLOAD_DESCRIPTOR;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return AdRequest2.defaultInstance;
    }

    @Override
    public final BaseResponse build() {
        // An uninitialized result is thrown as the exception from newUninitializedException
        // instead of being returned.
        AdRequest2 result = this.buildPartial();
        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.newUninitializedException(result);
        }
    }

    @Override
    public final BaseResponse buildMessage() {
        // Same checked build as build(), under the other entry point.
        AdRequest2 result = this.buildPartial();
        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.newUninitializedException(result);
        }
    }

    @Override
    public final AdRequest2 buildPartial() {
        // Nested messages are shared by reference with the result, not copied, and no
        // initialization check is made.
        AdRequest2 result = new AdRequest2(this);
        result.device = this.session;
        result.app = this.location;
        result.network = this.attributes;
        result.location = this.options;
        result.requestId = this.name;
        result.adType = this.priority;
        result.sessionId = this.label;
        result.flags = this.retries;
        result.extension = this.resource;
        this.onBuilt();
        return result;
    }

    @Override
    public final Object clone() {
        // The cast requires cloneBuilder to return a PayloadBuilder2, or it throws
        // ClassCastException.
        return (PayloadBuilder2) this.cloneBuilder();
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Resolves field in the AdRequest2 accessor table and writes value onto this builder
        // through that accessor.
        FieldAccessorTable.getFieldAccessor(Descriptors.PAYLOAD_ACCESSORS.initialize(AdRequest2.class, PayloadBuilder2.class), field).set(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getFieldAccessor(Descriptors.PAYLOAD_ACCESSORS.initialize(AdRequest2.class, PayloadBuilder2.class), field).addRepeated(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse other) {
        // An AdRequest2 is merged field by field below; any other message type falls back to the
        // generic merge in GeneratedBuilder.
        if (other instanceof AdRequest2) {
            return this.mergeFrom((AdRequest2) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public final GeneratedBuilder mergeMessage(BaseResponse other) {
        // Same dispatch as mergeFrom(BaseResponse).
        if (other instanceof AdRequest2) {
            return this.mergeFrom((AdRequest2) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final PayloadBuilder2 mergeFrom(AdRequest2 requestParts) {
        // Merging the shared default instance is a no-op and skips onChanged.
        if (requestParts == AdRequest2.defaultInstance) {
            return this;
        } else {
            // When both sides hold a device, a builder seeded from the current one has the
            // incoming one merged over it, and buildPartial yields the combined message. When only
            // the incoming side holds one, that reference is taken as is and shared with
            // requestParts.
            Device2 device = requestParts.device;
            if (device != null) {
                if (this.session != null) {
                    this.session = Device2.defaultInstance.toBuilder().mergeFrom(this.session).mergeFrom(device).buildPartial();
                } else {
                    this.session = device;
                }
                this.onChanged();
            }

            // app, network and location follow the same pattern as device, each through its own
            // message builder.
            Profile2 app = requestParts.app;
            if (app != null) {
                if (this.location != null) {
                    this.location = Profile2.defaultInstance.toBuilder().mergeFrom(this.location).mergeFrom(app).buildPartial();
                } else {
                    this.location = app;
                }
                this.onChanged();
            }

            SixTextMessage network = requestParts.network;
            if (network != null) {
                if (this.attributes != null) {
                    this.attributes = SixTextMessage.defaultInstance.toBuilder().mergeFrom(this.attributes).mergeFrom(network).buildPartial();
                } else {
                    this.attributes = network;
                }
                this.onChanged();
            }

            RecordMessage locationList = requestParts.location;
            if (locationList != null) {
                if (this.options != null) {
                    this.options = RecordMessage.defaultInstance.toBuilder().mergeFrom(this.options).mergeFrom(locationList).buildPartial();
                } else {
                    this.options = locationList;
                }
                this.onChanged();
            }

            String requestId = requestParts.requestId;
            if (requestId == null) {
                requestId = ((DefaultTextProvider) (Object) requestId).decodeText();
                requestParts.requestId = requestId;
            }
            // An empty requestId keeps the current name; a non-empty one such as "r1" replaces it.
            if (!requestId.isEmpty()) {
                this.name = requestParts.requestId;
                this.onChanged();
            }

            int adType = requestParts.adType;
            // Only a non-zero adType overwrites; for example, adType 0 leaves priority 5
            // unchanged, while adType 2 sets it to 2.
            if (adType != 0) {
                this.priority = adType;
                this.onChanged();
            }

            String sessionId = requestParts.sessionId;
            if (sessionId == null) {
                sessionId = ((DefaultTextProvider) (Object) sessionId).decodeText();
                requestParts.sessionId = sessionId;
            }
            if (!sessionId.isEmpty()) {
                this.label = requestParts.sessionId;
                this.onChanged();
            }

            int flags = requestParts.flags;
            if (flags != 0) {
                this.retries = flags;
                this.onChanged();
            }

            // extension follows the nested pattern too; ResourceInfo's toBuilder yields a
            // TrackInfoBuilder seeded from the current resource.
            ResourceInfo extension = requestParts.extension;
            if (extension != null) {
                if (this.resource != null) {
                    this.resource = ResourceInfo.defaultInstance.toBuilder().mergeFrom(this.resource).mergeFrom(extension).buildPartial();
                } else {
                    this.resource = extension;
                }
                this.onChanged();
            }

            // Unknown fields of requestParts are merged in, and onChanged runs even when no known
            // field changed.
            this.mergeUnknownFieldsImpl(requestParts.c);
            this.onChanged();
            return this;
        }
    }

    @Override
    public final boolean isInitialized() {
        // Reports initialized whatever its fields hold; build() checks the built AdRequest2
        // instead.
        return true;
    }

    @Override
    public final PayloadBuilder2 mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            // Receives the partial message attached to InvalidMessageException so that fields read
            // before a parse error are merged before the error propagates.
            AdRequest2 unfinishedMessage = null;
            AdRequest2 parsedMessage;
            try {
                try {
                    // Makes the checked parse exception visible to the catch below.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    parsedMessage = (AdRequest2) AdRequest2.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    unfinishedMessage = (AdRequest2) e.unfinishedMessage;
                    throw e.asProtoException();
                }
            } catch (Throwable e) {
                if (unfinishedMessage != null) {
                    this.mergeFrom(unfinishedMessage);
                }
                throw e;
            }
            // Reached only after a complete parse; the whole parsed message is merged with the
            // same zero and empty rules as above.
            this.mergeFrom(parsedMessage);
            return this;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked ones included.
            throw rethrow(thrown);
        }
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the unknown fields outright rather than merging; replaceUnknownFields does the
        // same.
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder replaceUnknownFields(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        this.onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        // Merges into the existing unknown fields through the base implementation and casts the
        // builder it returns.
        return (PayloadBuilder2) super.mergeUnknownFieldsImpl(unknownFields);
    }

    /**
     * The cast to T is erased, so the same Throwable is thrown; the RuntimeException return type
     * only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
