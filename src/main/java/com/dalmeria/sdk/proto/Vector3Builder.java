/*
 * Collects width, height and depth for a Vector3 and turns them into messages. Merging from a
 * Vector3 copies only its nonzero fields and merges in its unknown fields. Merging from a reader
 * parses a whole Vector3 first and then merges it the same way, so a parse failure still merges
 * whatever was read. build, buildMessage and buildPartial each create a new Vector3 through its
 * builder constructor and copy the three fields onto it, and descriptor-based access goes through
 * the shared accessor table.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class Vector3Builder extends GeneratedBuilder {
    public int width, height, depth;

    /**
     * Fields start at 0, the Java int default.
     */
    public Vector3Builder() { super(null); Vector3 d = Vector3.defaultInstance; }

    public final Vector3Builder mergeFrom(Vector3 message) {
        // Merging the default instance returns at once, without calling onChanged.
        if (message == Vector3.defaultInstance) return this;
        // A 0 in the message never clears a builder value: builder width 4 merged with width 0
        // stays 4, and merged with width 7 becomes 7.
        if (message.width != 0) { this.width = message.width; onChanged(); }
        if (message.height != 0) { this.height = message.height; onChanged(); }
        if (message.depth != 0) { this.depth = message.depth; onChanged(); }
        mergeUnknownFieldsInternal(message.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
        return mergeUnknownFieldsInternal(unknownFields);
    }

    @Override
    public final GeneratedBuilder mergeFrom(BaseResponse message) {
        // Messages of other types go to the generic merge in GeneratedBuilder.
        if (message instanceof Vector3) return mergeFrom((Vector3) message);
        super.mergeFrom(message);
        return this;
    }

    @Override
    public final GeneratedBuilder setField(FieldDescriptor fieldDescriptor, Object obj) {
        // Sets a field by descriptor through the accessor table rather than directly.
        FieldAccessorTable.accessorFor(Descriptors.vector3Accessors.withMessageClasses(Vector3.class, Vector3Builder.class), fieldDescriptor).setField(this, obj);
        return this;
    }

    @Override
    public final GeneratedBuilder setUnknownFields(UnknownFieldSet unknownFields) {
        // Replaces the unknown fields outright, unlike mergeUnknownFields.
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public final GeneratedBuilder mergeFromMessage(BaseResponse message) {
        if (message instanceof Vector3) return mergeFrom((Vector3) message);
        super.mergeFrom(message);
        return this;
    }

    @Override
    public final GeneratedBuilder addRepeatedField(FieldDescriptor fieldDescriptor, Object obj) {
        FieldAccessorTable.accessorFor(Descriptors.vector3Accessors.withMessageClasses(Vector3.class, Vector3Builder.class), fieldDescriptor).addRepeatedField(this, obj);
        return this;
    }

    @Override
    public final Vector3Builder mergeFrom(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Vector3 partial = null;
            Vector3 parsed;
            try {
                try {
                    // lets the catch below compile; the constructor throws this exception without declaring it
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    Vector3.paramMessageParser.getClass();
                    // Parsing happens in the Vector3 constructor; the builder is untouched until
                    // parsing ends.
                    parsed = new Vector3(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    // The partly read message is kept so the outer catch can merge it before the
                    // exception leaves.
                    partial = (Vector3) e.unfinishedMessage;
                    throw e.buildException();
                }
            } catch (Throwable th) {
                if (partial != null) {
                    // Fields read before the failure still land in the builder; the throwable is
                    // then rethrown.
                    mergeFrom(partial);
                }
                throw th;
            }
            // On success the parsed message merges like any other, so its zero fields leave
            // builder values unchanged.
            mergeFrom(parsed);
            return this;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final BaseResponse build() {
        // The builder constructor does not copy fields, so they are assigned right after it.
        Vector3 message = new Vector3(this);
        message.width = this.width;
        message.height = this.height;
        message.depth = this.depth;
        onBuilt();
        // Vector3.isInitialized returns true, since Vector3 has no required fields.
        if (message.isInitialized()) {
            return message;
        }
        throw GeneratedBuilder.newUninitializedException(message);
    }

    @Override
    public final Object clone() {
        // The result of copyInternal is cast to this builder type.
        return (Vector3Builder) copyInternal();
    }

    @Override
    public final GeneratedBuilder setUnknownFieldsInternal(UnknownFieldSet unknownFields) {
        this.unknownFields = unknownFields;
        onChanged();
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // With no required fields, a builder is always complete.
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return Vector3.defaultInstance;
    }

    @Override
    public final MessageDescriptor getDescriptorForType() {
        return Descriptors.vector3Descriptor;
    }

    @Override
    public final BaseResponse buildMessage() {
        Vector3 message = new Vector3(this);
        message.width = this.width;
        message.height = this.height;
        message.depth = this.depth;
        onBuilt();
        if (message.isInitialized()) {
            return message;
        }
        throw GeneratedBuilder.newUninitializedException(message);
    }

    @Override
    public final BaseResponse buildPartial() {
        // Same as build, but without the initialized check.
        Vector3 message = new Vector3(this);
        message.width = this.width;
        message.height = this.height;
        message.depth = this.depth;
        onBuilt();
        return message;
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        return Descriptors.vector3Accessors.withMessageClasses(Vector3.class, Vector3Builder.class);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Typed overload that delegates to mergeFrom(Vector3).
     */
    public final Vector3Builder mergeFromMessage(Vector3 other) {
        return mergeFrom(other);
    }
}
