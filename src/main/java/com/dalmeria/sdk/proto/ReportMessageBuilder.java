/*
 * Mutable builder for ReportMessage with four ints (count, code, priority, rank) and two Strings
 * (label, name). mergeFrom takes each int only when nonzero and each String only when non-empty,
 * so unset values in a source never clear the builder. The parse method reads a message through
 * ReportMessage.PARSER and merges it. If reading fails, the partly read message is merged first
 * and the exception is rethrown unchecked. The build methods copy all six values into a new
 * ReportMessage; c() and i() also require message.d() to be true.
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

public final class ReportMessageBuilder extends z1 {
    /**
     * Ints start at 0 and Strings at "", the same values mergeFrom treats as unset.
     */
    public int count;
    public String label = "";
    public int code;
    public int priority;
    public int rank;
    public String name = "";

    public ReportMessageBuilder() {
        super(null);
        ReportMessage defaultInstance = ReportMessage.DEFAULT_INSTANCE;
    }

    /**
     * Six independent checks, run in field order. For example, a builder holding count 2, label
     * "x", rank 5, merged with count 0, label "y", rank 0, name "n", ends with count 2, label "y",
     * rank 5, name "n". o() runs after each change and once more after c(message.c).
     */
    public final ReportMessageBuilder mergeFrom(ReportMessage message) {
        if (message == ReportMessage.DEFAULT_INSTANCE) {
            return this;
        }
        int count2 = message.count;
        if (count2 != 0) {
            this.count = count2;
            o();
        }
        String str = message.label;
        if (str == null) {
            str = ((ProtoBytes) ((Object) str)).d();
            message.label = str;
        }
        // Only a non-empty label replaces the builder's; the same rule applies to name below.
        if (!str.isEmpty()) {
            this.label = message.label;
            o();
        }
        int code2 = message.code;
        if (code2 != 0) {
            this.code = code2;
            o();
        }
        int priority2 = message.priority;
        if (priority2 != 0) {
            this.priority = priority2;
            o();
        }
        int rank2 = message.rank;
        if (rank2 != 0) {
            this.rank = rank2;
            o();
        }
        String str2 = message.name;
        if (str2 == null) {
            str2 = ((ProtoBytes) ((Object) str2)).d();
            message.name = str2;
        }
        if (!str2.isEmpty()) {
            this.name = message.name;
            o();
        }
        ReportMessageBuilder builder = (ReportMessageBuilder) c(message.c);
        o();
        return this;
    }

    /**
     * Goes through c(...), whereas b and d with an UnknownFieldSet assign field b directly and
     * call o().
     */
    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (ReportMessageBuilder) c(unknownFields);
    }

    /**
     * A ReportMessage is merged by mergeFrom and any other message goes to super.a; b(c_2) takes
     * the same two paths.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof ReportMessage) {
            return mergeFrom((ReportMessage) other);
        }
        super.a(other);
        return this;
    }

    /**
     * Looks up field in the ReportMessage/ReportMessageBuilder accessor table and passes value to
     * the accessor's a; b below uses the accessor's b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.reportMessageAccessorTable.a(ReportMessage.class, ReportMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof ReportMessage) {
            return mergeFrom((ReportMessage) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.reportMessageAccessorTable.a(ReportMessage.class, ReportMessageBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * The message comes from PARSER.a rather than a constructor. On failure the partial result
     * from e.a is merged before the exception leaves through sneakyThrow.
     */
    @Override
    public final ReportMessageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            ReportMessage partialMessage = null;
            ReportMessage parsedMessage;
            try {
                try {
                    // lets the checked parse exception be caught below
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    parsedMessage = (ReportMessage) ReportMessage.PARSER.a(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    partialMessage = (ReportMessage) e.a;
                    throw e.a();
                }
            } catch (Throwable error) {
                // keep whatever was read before the failure
                if (partialMessage != null) {
                    mergeFrom(partialMessage);
                }
                throw error;
            }
            mergeFrom(parsedMessage);
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * All six values are copied after constructing from this builder; n() runs after the copy and
     * before the d() check that decides between returning and throwing.
     */
    @Override
    public final c2_2 c() {
        ReportMessage message = new ReportMessage(this);
        message.count = this.count;
        message.label = this.label;
        message.code = this.code;
        message.priority = this.priority;
        message.rank = this.rank;
        message.name = this.name;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    @Override
    public final Object clone() {
        return (ReportMessageBuilder) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return ReportMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.reportMessageDescriptor;
    }

    /**
     * Identical to c(): same copy, same n() call and same d() check.
     */
    @Override
    public final c_2 i() {
        ReportMessage message = new ReportMessage(this);
        message.count = this.count;
        message.label = this.label;
        message.code = this.code;
        message.priority = this.priority;
        message.rank = this.rank;
        message.name = this.name;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    /**
     * Declared to return ReportMessage, so callers get the concrete type without a cast; unlike
     * c() and i() it skips the d() check.
     */
    @Override
    public final ReportMessage j() {
        ReportMessage message = new ReportMessage(this);
        message.count = this.count;
        message.label = this.label;
        message.code = this.code;
        message.priority = this.priority;
        message.rank = this.rank;
        message.name = this.name;
        n();
        return message;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.reportMessageAccessorTable.a(ReportMessage.class, ReportMessageBuilder.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked rethrow as in the other builders; the erased cast leaves the throwable
        // unchanged.
        throw (T) thrown;
    }
}
