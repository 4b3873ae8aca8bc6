/*
 * Builder for ResultMessage that holds an int, a string, a long and a nested EventBatch, and
 * copies them into a new message on build. Merging from a ResultMessage overwrites only non-zero
 * and non-empty values. The nested batch is merged with any batch already held rather than
 * replacing it. Parsing from a CodedReader merges whatever was parsed, including the partial
 * message from a failure. Changes call o(), and j() calls n() once the message is built.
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
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class UsageBuilder extends z1 {
    // message fields
    public int count = 0;
    public String label = "";
    public EventBatch detail;
    public long timestamp;

    @Override
    public final MessageDescriptor g() {
        return Descriptors.resultMessageDescriptor;
    }

    @Override
    public final boolean d() {
        return true;
    }

    /**
     * Reflective setters: both look up the field's accessor in the result message table. This one
     * calls the accessor's b, and the next one calls its a.
     */
    @Override
    public final a_2 b(FieldDescriptor field, Object val) {
        FieldAccessorTable.a(Descriptors.resultMessageAccessorTable
                .a(ResultMessage.class, UsageBuilder.class), field).b(this, val);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object val) {
        FieldAccessorTable.a(Descriptors.resultMessageAccessorTable
                .a(ResultMessage.class, UsageBuilder.class), field).a(this, val);
        return this;
    }

    /**
     * Both a and b send a ResultMessage to absorb; other message types go to the superclass a.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof ResultMessage)
            return absorb((ResultMessage) other);
        else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof ResultMessage)
            return absorb((ResultMessage) other);
        else {
            super.a(other);
            return this;
        }
    }

    /**
     * Replaces the unknown fields and calls o(). d(UnknownFieldSet) does the same, while
     * a(UnknownFieldSet) merges through c instead.
     */
    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (UsageBuilder) c(unknownFields);
    }

    /**
     * On a parse failure, the finally block still merges the partial message taken from the
     * exception, then the exception from e.a() is thrown on. Nothing is merged if no partial
     * message was attached.
     */
    @Override
    public final UsageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ResultMessage parsedMessage = null;
            try {
                // makes the checked parse exception visible to the catch below
                if (false)
                    throw (InvalidMessageException) null;
                parsedMessage = (ResultMessage) ResultMessage.parser
                        .a(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                parsedMessage = (ResultMessage) e.a;
                throw e.a();
            } finally {
                if (parsedMessage != null)
                    absorb(parsedMessage);
            }
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final UsageBuilder absorb(ResultMessage other) {
        // The default instance carries nothing to merge, so it is skipped without calling o().
        if (other == ResultMessage.defaultInstance)
            return this;
        int code = other.code;
        if (code != 0) {
            this.count = code;
            o();
        }
        // Emptiness is checked through getMessage, but the value is copied from the message field
        // directly.
        if (!other.getMessage().isEmpty()) {
            this.label = other.message;
            o();
        }
        long otherTimestamp = other.timestamp;
        if (otherTimestamp != 0L) {
            this.timestamp = otherTimestamp;
            o();
        }
        // hasDetail decides presence, so an absent detail leaves the held batch untouched, while a
        // present but null detail is treated as the empty default instance.
        if (other.hasDetail()) {
            EventBatch incoming = other.detail;
            if (incoming == null) {
                incoming = EventBatch.DEFAULT_INSTANCE;
            }
            EventBatch current = this.detail;
            // When a batch is already held, a builder from the default instance merges the current
            // batch and then the incoming one, in that order, and builds the result. Otherwise the
            // incoming batch is kept as it is.
            if (current != null) {
                this.detail = (EventBatch) EventBatch.DEFAULT_INSTANCE.f()
                        .a(current).a(incoming)
                        .j();
            } else {
                this.detail = incoming;
            }
            o();
        }
        // The source's unknown fields are merged through c, then o() is called once more.
        c(other.c);
        o();
        return this;
    }

    /**
     * Builds through j() and throws via a_2.c when d() on the result is false; i() repeats the
     * same check.
     */
    @Override
    public final c2_2 c() {
        ResultMessage result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        return (UsageBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final c_2 e() {
        return ResultMessage.defaultInstance;
    }

    /**
     * Passes the builder to the message constructor and copies each field back under its message
     * name. The nested detail is assigned by reference, and n() is called afterwards.
     */
    @Override
    public final ResultMessage j() {
        ResultMessage result = new ResultMessage(this);
        result.code = this.count;
        result.message = this.label;
        result.timestamp = this.timestamp;
        result.detail = this.detail;
        n();
        return result;
    }

    @Override
    public final c_2 i() {
        ResultMessage result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.resultMessageAccessorTable
                .a(ResultMessage.class, UsageBuilder.class);
    }

    public UsageBuilder() {
        super(null);
        // loads the message class together with its default instance
        ResultMessage defaultInstance = ResultMessage.defaultInstance;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
