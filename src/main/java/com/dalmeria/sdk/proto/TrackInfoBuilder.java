/*
 * Collects the three strings name, source and target of a ResourceInfo and builds the message from
 * them. j() creates the message and copies all three fields in; buildPartial returns that
 * unchecked, while i(), c() and build() add the initialization check through ResourceInfo.d().
 * mergeFrom copies only non-empty strings and calls o() after each change, and parsing through
 * ResourceInfo's parser merges whatever was read, even when the parse fails. Descriptor-based
 * setters go through the accessor table built from ResourceInfo and this class.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

/**
 * Builder for {@link ResourceInfo}.
 */
public final class TrackInfoBuilder extends z1 {

    /**
     * These start empty, matching the message's defaults, so a fresh builder builds a message with
     * empty strings.
     */
    public String name = "";
    public String source = "";
    public String target = "";

    public TrackInfoBuilder() {
        super(null);
        // Touches the default instance so that the message class is initialized.
        ResourceInfo defaultInstance = ResourceInfo.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.resourceInfoDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.resourceInfoAccessorTable.a(ResourceInfo.class, TrackInfoBuilder.class);
    }

    /**
     * Returns the default instance of the message type.
     */
    @Override
    public final c_2 e() {
        return ResourceInfo.defaultInstance;
    }

    /**
     * Builds the message, throwing if it is not initialized.
     */
    @Override
    public final c_2 i() {
        // Same steps as c(), typed as c_2 for the base interface.
        ResourceInfo result = j();
        if (result.d()) {
            return result;
        } else {
            throw a_2.c(result);
        }
    }

    /**
     * Builds the message, throwing if it is not initialized.
     */
    @Override
    public final c2_2 c() {
        ResourceInfo result = j();
        if (result.d()) {
            return result;
        } else {
            throw a_2.c(result);
        }
    }

    /**
     * Builds the message without checking that it is initialized.
     */
    public final ResourceInfo buildPartial() {
        return j();
    }

    public final ResourceInfo build() {
        // Casts the result of c(), so it throws under the same condition as c().
        return (ResourceInfo) c();
    }

    @Override
    public final ResourceInfo j() {
        // All three fields are copied even when empty, so the message reflects the builder
        // exactly.
        ResourceInfo result = new ResourceInfo(this);
        result.name = name;
        result.source = source;
        result.target = target;
        n();
        return result;
    }

    @Override
    public final Object clone() {
        return (TrackInfoBuilder) k();
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Copies the non-empty fields of the given message into this builder.
     */
    public final TrackInfoBuilder mergeFrom(ResourceInfo mergeFrom) {
        // The default instance carries nothing to copy, so its unknown fields are skipped too.
        if (mergeFrom == ResourceInfo.defaultInstance) {
            return this;
        }

        String event = mergeFrom.name;
        if (event == null) {
            event = ((ProtoBytes) (Object) event).d();
            mergeFrom.name = event;
        }
        // An empty string in the message leaves this builder's value: a builder holding name "x"
        // merged with name "" keeps "x".
        if (!event.isEmpty()) {
            this.name = mergeFrom.name;
            o();
        }
        String size = mergeFrom.source;
        if (size == null) {
            size = ((ProtoBytes) (Object) size).d();
            mergeFrom.source = size;
        }
        if (!size.isEmpty()) {
            this.source = mergeFrom.source;
            o();
        }
        String priority = mergeFrom.target;
        if (priority == null) {
            priority = ((ProtoBytes) (Object) priority).d();
            mergeFrom.target = priority;
        }
        if (!priority.isEmpty()) {
            this.target = mergeFrom.target;
            o();
        }
        // Unknown fields are passed to c after the three strings, and o() runs even if no field
        // changed.
        TrackInfoBuilder unknownFieldsBuilder = (TrackInfoBuilder) c(mergeFrom.c);
        o();

        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet value) {
        return (TrackInfoBuilder) c(value);
    }

    @Override
    public final boolean d() {
        // Always true: no required fields are checked here.
        return true;
    }

    /**
     * Parses a message from the input and merges it, or the part read before a
     * parse error, into this builder.
     */
    @Override
    public final TrackInfoBuilder a(CodedReader input, ExtensionRegistry exception) {
        ResourceInfo parsedMessage = null;
        try {
            // Keeps the catch clause below legal for the compiler.
            if (false) {
                throw (InvalidMessageException) null;
            }
            parsedMessage = (ResourceInfo) ResourceInfo.parser.a(input, exception);
        } catch (InvalidMessageException s) {
            // On a parse error the partially read message in s.a is kept, so the finally block
            // merges it before the exception from s.a() propagates.
            parsedMessage = (ResourceInfo) s.a;
            throw rethrow(s.a());
        } finally {
            // Runs after success and failure alike; the merge is skipped only when no message was
            // obtained.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet value) {
        // Replaces the unknown-field set instead of merging into it, like b(UnknownFieldSet).
        this.b = value;
        o();
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor value, Object value2) {
        // Resolves the accessor for the field descriptor from the ResourceInfo table and passes
        // the value with this builder as the target.
        FieldAccessorTable.a(Descriptors.resourceInfoAccessorTable.a(ResourceInfo.class, TrackInfoBuilder.class), value).a(this, value2);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor value, Object value2) {
        FieldAccessorTable.a(Descriptors.resourceInfoAccessorTable.a(ResourceInfo.class, TrackInfoBuilder.class), value).b(this, value2);
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // A ResourceInfo gets the typed merge with its empty-string skipping; other message types
        // fall back to super.a.
        if (other instanceof ResourceInfo) {
            return mergeFrom((ResourceInfo) other);
        } else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final a_2 b(c_2 other) {
        // Same routing as a(c_2), also using super.a for other message types.
        if (other instanceof ResourceInfo) {
            return mergeFrom((ResourceInfo) other);
        } else {
            super.a(other);
            return this;
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred at the call, so checked exceptions escape undeclared; the method never
        // returns, and its return type only allows callers to write throw rethrow(...).
        throw (T) thrown;
    }
}
