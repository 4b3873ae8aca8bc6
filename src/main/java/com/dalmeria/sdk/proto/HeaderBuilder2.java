/*
 * Builds Identity messages: the builder holds the values in its own fields, and buildPartial
 * copies them into an Identity under other names (code→major, count→minor, label→name,
 * detail→label, level→count). mergeFrom(Identity) folds another message in, treating zero ints and
 * empty strings as unset. mergeFrom(CodedReader) parses through Identity.parser and then merges
 * the result. If parsing fails, whatever was read before the failure is merged first and the
 * exception is then rethrown. The reflective setters and merges all go through the same accessor
 * table that internalGetFieldAccessTable returns.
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
 * Builder for {@link Identity} messages.
 */
public final class HeaderBuilder2 extends GeneratedBuilder {
    /**
     * Int fields copied by buildPartial into major, minor and count; mergeFrom never copies a
     * zero, so zero acts as their unset value.
     */
    public int code, count, level;
    /**
     * label becomes Identity.name and detail becomes Identity.label; an empty incoming string
     * never replaces them.
     */
    public String label, detail;

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        // Binds the shared HEADER_ACCESSORS table to Identity and this builder; setField and
        // addRepeatedField resolve descriptors through the same call.
        return Descriptors.HEADER_ACCESSORS.initialize(Identity.class, HeaderBuilder2.class);
    }

    /**
     * Starts with empty strings and zero ints, which are exactly the values mergeFrom treats as
     * unset.
     */
    public HeaderBuilder2() {
        super(null);
        this.label = "";
        this.detail = "";
        // Loads the default instance of the message class.
        Identity defaults = Identity.defaultInstance;
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.IDENTITY_DESCRIPTOR;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return Identity.defaultInstance;
    }

    @Override
    public final BaseResponse build() {
        // An uninitialized result is not returned; it is thrown as the exception produced by
        // newUninitializedException.
        Identity result = this.buildPartial();
        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.newUninitializedException(result);
        }
    }

    @Override
    public final BaseResponse buildMessage() {
        // Same checked build as build(), under the other entry point.
        Identity result = this.buildPartial();
        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.newUninitializedException(result);
        }
    }

    @Override
    public final Identity buildPartial() {
        // Makes no initialization check, so a partly filled Identity is returned as is; ints are
        // copied by value and Strings are immutable, so later edits to this builder do not alter
        // the result.
        Identity result = new Identity(this);
        result.major = this.code;
        result.minor = this.count;
        result.name = this.label;
        result.label = this.detail;
        result.count = this.level;
        this.onBuilt();
        return result;
    }

    @Override
    public final Object clone() {
        // The cast requires cloneBuilder to return a HeaderBuilder2, or it throws
        // ClassCastException.
        return (HeaderBuilder2) this.cloneBuilder();
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Resolves field in the Identity accessor table and writes value onto this builder through
        // that accessor, then returns this for chaining.
        FieldAccessorTable.getFieldAccessor(Descriptors.HEADER_ACCESSORS.initialize(Identity.class, HeaderBuilder2.class), field).set(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        FieldAccessorTable.getFieldAccessor(Descriptors.HEADER_ACCESSORS.initialize(Identity.class, HeaderBuilder2.class), field).addRepeated(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse other) {
        // An Identity is merged field by field below; any other message type falls back to the
        // generic merge in GeneratedBuilder.
        if (other instanceof Identity) {
            return this.mergeFrom((Identity) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public final GeneratedBuilder mergeMessage(BaseResponse other) {
        // Same dispatch as mergeFrom(BaseResponse).
        if (other instanceof Identity) {
            return this.mergeFrom((Identity) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public final HeaderBuilder2 mergeFrom(Identity idParts) {
        // Merging the shared default instance is a no-op and skips onChanged; the identity
        // comparison does not catch an equal but distinct instance.
        if (idParts == Identity.defaultInstance) {
            return this;
        } else {
            int major = idParts.major;
            // Only non-zero values overwrite; for example, merging major=0, minor=7 into code=3,
            // count=2 gives code=3, count=7.
            if (major != 0) {
                this.code = major;
                this.onChanged();
            }

            int minor = idParts.minor;
            if (minor != 0) {
                this.count = minor;
                this.onChanged();
            }

            String name = idParts.name;
            if (name == null) {
                name = ((DefaultTextProvider) (Object) name).decodeText();
                idParts.name = name;
            }
            // An empty name keeps the current label; a name such as "x" replaces it.
            if (!name.isEmpty()) {
                this.label = idParts.name;
                this.onChanged();
            }

            String idLabel = idParts.label;
            if (idLabel == null) {
                idLabel = ((DefaultTextProvider) (Object) idLabel).decodeText();
                idParts.label = idLabel;
            }
            if (!idLabel.isEmpty()) {
                this.detail = idParts.label;
                this.onChanged();
            }

            int idCount = idParts.count;
            if (idCount != 0) {
                this.level = idCount;
                this.onChanged();
            }

            // Unknown fields of idParts are merged in too, and onChanged runs here even when no
            // known field changed.
            this.mergeUnknownFieldsImpl(idParts.c);
            this.onChanged();
            return this;
        }
    }

    @Override
    public final boolean isInitialized() {
        // The builder reports itself initialized whatever its fields hold; build() instead checks
        // the built Identity.
        return true;
    }

    @Override
    public final HeaderBuilder2 mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            // Holds the partial message attached to InvalidMessageException so that fields read
            // before a parse error still reach this builder before the error propagates.
            Identity unfinishedMessage = null;
            Identity parsedMessage;
            try {
                try {
                    // Makes the checked parse exception visible to the catch below.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    parsedMessage = (Identity) Identity.parser.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    unfinishedMessage = (Identity) e.unfinishedMessage;
                    throw e.asProtoException();
                }
            } catch (Throwable e) {
                if (unfinishedMessage != null) {
                    // The partial merge happens before the rethrow, so after a failed parse this
                    // builder already holds the fields read up to the error.
                    this.mergeFrom(unfinishedMessage);
                }
                throw e;
            }
            this.mergeFrom(parsedMessage);
            return this;
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged, checked ones included, without declaring
            // them on this method.
            throw rethrow(thrown);
        }
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the builder's unknown fields outright rather than merging; replaceUnknownFields
        // below does the same.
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
        return (HeaderBuilder2) super.mergeUnknownFieldsImpl(unknownFields);
    }

    /**
     * The cast to T is erased at runtime, so the same Throwable object is thrown; the
     * RuntimeException return type only lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final HeaderBuilder2 mergeFromMessage(Identity other) {
        // Plain alias for mergeFrom(Identity).
        return mergeFrom(other);
    }

    @Override
    public final Identity j() {
        return buildPartial();
    }
}
