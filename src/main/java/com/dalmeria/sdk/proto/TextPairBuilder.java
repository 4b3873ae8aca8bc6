/*
 * Accumulates the two strings of a TextPair and produces the message through build, buildMessage
 * or buildPartial, each of which copies firstValue and secondValue into a new TextPair. Input
 * arrives either by merging another TextPair, where only non-empty strings overwrite the builder's
 * values, or by parsing from a CodedReader. Parsing produces a TextPair and merges it the same
 * way, including whatever was read before a failure. Reflective setField and addRepeatedField go
 * through the accessor table for TextPair, and unknown fields can be replaced or merged.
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

public final class TextPairBuilder extends GeneratedBuilder {
    /**
     * Both values start empty, so building without any input gives a pair of empty strings.
     */
    public String firstValue = "";

    public String secondValue = "";

    public TextPairBuilder() {
        super(null);
        TextPair defaultInstance = TextPair.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.textPairDescriptor;
    }

    @Override
    public final FieldAccessorTable getFieldAccessorTable() {
        return Descriptors.textPairTable.initAccessors(TextPair.class, TextPairBuilder.class);
    }

    /**
     * Whatever was parsed, even an unfinished message from a failed parse, is merged in the
     * finally block before the exception leaves. The builder can therefore hold partial data after
     * a failure.
     */
    @Override
    public final TextPairBuilder mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            TextPair target;
            target = null;
            try {
                try {
                    // Keeps the catch below legal for an exception the parser throws undeclared.
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    target = (TextPair) TextPair.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    target = (TextPair) e.unfinishedMessage;
                    // Rethrows what unwrapIOException returns; the outer catch passes it on
                    // through sneakyThrow without declaring it.
                    throw e.unwrapIOException();
                }
            } finally {
                if (target != null) {
                    mergeFrom(target);
                }
            }
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final TextPairBuilder mergeFrom(TextPair other) {
        // Merging the default instance changes nothing and does not even call onChanged.
        if (other == TextPair.DEFAULT_INSTANCE) {
            return this;
        }
        // An empty string in other never clears a value already set here. For example, merging
        // ("", "b") into ("a", "x") gives ("a", "b").
        if (!other.getFirstText().isEmpty()) {
            this.firstValue = other.firstText;
            onChanged();
        }
        if (!other.getSecondText().isEmpty()) {
            this.secondValue = other.secondText;
            onChanged();
        }
        mergeUnknownFieldSet(other.c);
        // onChanged is called here even when neither string was copied.
        onChanged();
        return this;
    }

    @Override
    public final BaseResponse buildMessage() {
        // The builder's strings are copied in after construction, and isInitialized on the result
        // decides between returning it and throwing uninitializedMessageError.
        TextPair result = new TextPair(this);
        result.firstText = this.firstValue;
        result.secondText = this.secondValue;
        onBuilt();

        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.uninitializedMessageError(result);
        }
    }

    @Override
    public final boolean isInitialized() {
        // Reports ready unconditionally, so build and buildMessage reach their throw branch only
        // if the TextPair itself reports uninitialized.
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return TextPair.DEFAULT_INSTANCE;
    }

    @Override
    public final BaseResponse build() {
        TextPair result = new TextPair(this);
        result.firstText = this.firstValue;
        result.secondText = this.secondValue;
        onBuilt();

        if (result.isInitialized()) {
            return result;
        } else {
            throw GeneratedBuilder.uninitializedMessageError(result);
        }
    }

    @Override
    public final BaseResponse buildPartial() {
        // Unlike build and buildMessage, this makes no initialization check on the result.
        TextPair result = new TextPair(this);
        result.firstText = this.firstValue;
        result.secondText = this.secondValue;
        onBuilt();

        return result;
    }

    @Override
    public final Object clone() {
        return (TextPairBuilder) cloneBuilder();
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the unknown fields rather than merging them; replaceUnknownFields below does
        // the same, while mergeUnknownFields combines them.
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder replaceUnknownFields(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return (TextPairBuilder) mergeUnknownFieldSet(unknownFields);
    }

    @Override
    public final GeneratedBuilder mergeMessage(BaseResponse other) {
        // A TextPair takes the typed merge with its skip-empty rule, and any other message goes to
        // the generic GeneratedBuilder merge.
        if (other instanceof TextPair) {
            return mergeFrom((TextPair) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse other) {
        if (other instanceof TextPair) {
            return mergeFrom((TextPair) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor field, Object value) {
        // Looks up the field's accessor in the table bound to TextPair and this builder, calling
        // initAccessors on every call, and lets that accessor add the value.
        FieldAccessorTable.accessorFor(Descriptors.textPairTable.initAccessors(TextPair.class, TextPairBuilder.class), field).addRepeated(this, value);
        return this;
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor field, Object value) {
        // Same lookup as addRepeatedField, but the accessor sets the value instead of adding it.
        FieldAccessorTable.accessorFor(Descriptors.textPairTable.initAccessors(TextPair.class, TextPairBuilder.class), field).set(this, value);
        return this;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
