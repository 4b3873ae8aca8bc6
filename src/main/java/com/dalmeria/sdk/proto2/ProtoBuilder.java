/*
 * Accumulates the value and count fields of a ProtoMessage with a presence bit for each: 0x1 for
 * value and 0x2 for count. Fields arrive by merging another message, by parsing from a
 * CodedReader, or through the field accessor table. buildPartial copies only the fields whose bits
 * are set into a new ProtoMessage, and build checks initialization first.
 */
package com.dalmeria.sdk.proto2;

import com.dalmeria.sdk.proto.Descriptors;

/** Builder for {@link ProtoMessage}. */
public final class ProtoBuilder extends ProtoMessageBase {
    /**
     * Presence bits: buildPartial copies value and count only when their bit is set.
     */
    public int bitField0;
    public int value;
    public int count;

    public ProtoBuilder() {
        super(null);
    }

    public final ProtoBuilder mergeFrom(ProtoMessage other) {
        // Merging the default instance changes nothing and does not call onChanged.
        if (other == ProtoMessage.DEFAULT_INSTANCE) return this;
        // Only fields set in other overwrite this builder; for example, merging a message with
        // only count set keeps this builder's value.
        if (((other.bitField0 & 0x00000001) != 0)) {
            bitField0 |= 0x00000001;
            value = other.value;
            onChanged();
        }
        if (((other.bitField0 & 0x00000002) != 0)) {
            bitField0 |= 0x00000002;
            count = other.count;
            onChanged();
        }
        // Unknown fields are merged even when no known field was set.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @java.lang.Override
    public final GeneratedBuilder mergeExtraFields(UnknownFieldSet fields) {
        return (ProtoBuilder) mergeUnknownFields(fields);
    }

    @java.lang.Override
    public final GeneratedBuilder mergeFrom(BaseResponse other) {
        // Typed merge for ProtoMessage; any other message type falls back to the superclass's
        // generic merge.
        if (other instanceof ProtoMessage) {
            return mergeFrom((ProtoMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @java.lang.Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        FieldAccessorTable.fieldFor(accessorTable(), field).set(this, value);
        return this;
    }

    @java.lang.Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet fields) {
        this.unknownFields = fields;
        onChanged();
        return this;
    }

    @java.lang.Override
    public final GeneratedBuilder mergeWith(BaseResponse other) {
        if (other instanceof ProtoMessage) {
            return mergeFrom((ProtoMessage) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @java.lang.Override
    public final GeneratedBuilder addField(FieldDescriptor field, Object value) {
        FieldAccessorTable.fieldFor(accessorTable(), field).add(this, value);
        return this;
    }

    @java.lang.Override
    public final ProtoBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) {
        try {
            ProtoMessage partial = null;
            ProtoMessage parsedMessage;
            try {
                ProtoMessage.PARSER.getClass();
                parsedMessage = new ProtoMessage(input, registry);
            } catch (InvalidMessageException e) {
                partial = (ProtoMessage) e.unfinishedMessage;
                // A parse failure is rethrown as an IOException after the unfinished message is
                // saved for the finally block.
                throw e.toIOException();
            } finally {
                // keep whatever was read before the failure
                if (partial != null) {
                    mergeFrom(partial);
                }
            }
            // Reached only when parsing succeeded, so a failed parse is never merged twice.
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions unchanged, without wrapping or declaring them.
            throw sneakyThrow(thrown);
        }
    }

    @java.lang.Override
    public final BaseResponse buildLite() {
        ProtoMessage result = buildPartial();
        // Same check as build: throws when the result is not initialized.
        if (!result.isInitialized()) {
            throw GeneratedBuilder.uninitializedError(result);
        }
        return result;
    }

    @java.lang.Override
    public final Object clone() {
        return (ProtoBuilder) duplicate();
    }

    @java.lang.Override
    public final ProtoMessageBase replaceUnknownFields(UnknownFieldSet fields) {
        this.unknownFields = fields;
        onChanged();
        return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
        // Reports ready unconditionally; build still asks the built message itself.
        return true;
    }

    @java.lang.Override
    public final BaseResponse defaultInstance() {
        return ProtoMessage.DEFAULT_INSTANCE;
    }

    @java.lang.Override
    public final MessageDescriptor descriptor() {
        return Descriptors.messageDescriptor;
    }

    @java.lang.Override
    public final BaseResponse build() {
        ProtoMessage result = buildPartial();
        if (!result.isInitialized()) {
            throw GeneratedBuilder.uninitializedError(result);
        }
        return result;
    }

    @java.lang.Override
    public final FieldAccessorTable accessorTable() {
        return Descriptors.messageAccessorTable.bind(
                ProtoMessage.class, ProtoBuilder.class);
    }

    @java.lang.Override
    public final ProtoMessage buildPartial() {
        ProtoMessage result = new ProtoMessage(this);
        // The result's bits are rebuilt from scratch; for example, with only bit 0x2 set the
        // message gets count and bitField0 = 0x2, and value is not copied.
        int from_bitField0_ = bitField0;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
            result.value = value;
            to_bitField0_ |= 0x00000001;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
            result.count = count;
            to_bitField0_ |= 0x00000002;
        }
        result.bitField0 = to_bitField0_;
        // onBuilt runs after the result is fully populated.
        onBuilt();
        return result;
    }

    /**
     * Casts to a type variable so the compiler treats a checked Throwable as unchecked; the return
     * type lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
