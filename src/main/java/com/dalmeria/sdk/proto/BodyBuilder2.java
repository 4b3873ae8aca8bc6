/*
 * Mutable builder for QuadIntMessage that holds its four int values, filled by merging messages or
 * parsing input, then used to create a new message. mergeFrom copies only nonzero values, so zeros
 * in a source never clear a value already set. Parsing reads a whole QuadIntMessage and merges it.
 * On a parse failure it first merges the part read so far, then rethrows. The build methods copy
 * the four values into a message constructed from this builder; c() and i() also check
 * message.d(), and j() does not.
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

public final class BodyBuilder2 extends z1 {
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;

    public BodyBuilder2() {
        super(null);
        QuadIntMessage defaultInstance = QuadIntMessage.DEFAULT_INSTANCE;
    }

    /**
     * Returns at once for the shared default instance (identity test). Otherwise each value
     * overwrites only when nonzero: builder values (3, 0, 0, 0) merged with a message holding (0,
     * 7, 0, 0) give (3, 7, 0, 0). The message's c field then goes to c(...), and o() runs even
     * when no value changed.
     */
    public final BodyBuilder2 mergeFrom(QuadIntMessage message) {
        if (message == QuadIntMessage.DEFAULT_INSTANCE) {
            return this;
        }
        int first = message.firstValue;
        if (first != 0) {
            this.firstValue = first;
            o();
        }
        int second = message.secondValue;
        if (second != 0) {
            this.secondValue = second;
            o();
        }
        int third = message.thirdValue;
        if (third != 0) {
            this.thirdValue = third;
            o();
        }
        int fourth = message.fourthValue;
        if (fourth != 0) {
            this.fourthValue = fourth;
            o();
        }
        BodyBuilder2 builder = (BodyBuilder2) c(message.c);
        o();
        return this;
    }

    /**
     * Goes through c(...), unlike b(UnknownFieldSet) and d(UnknownFieldSet), which assign field b
     * directly and call o().
     */
    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (BodyBuilder2) c(unknownFields);
    }

    /**
     * A QuadIntMessage is merged value by value and any other message goes to super.a; b(c_2)
     * below takes the same two paths.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof QuadIntMessage) {
            return mergeFrom((QuadIntMessage) other);
        }
        super.a(other);
        return this;
    }

    /**
     * Looks up the accessor for field in the QuadIntMessage/BodyBuilder2 table and passes value to
     * its a method; the b variant below calls the accessor's b instead.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.quadIntMessageAccessorTable.a(QuadIntMessage.class, BodyBuilder2.class), field).a(this, value);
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
        if (other instanceof QuadIntMessage) {
            return mergeFrom((QuadIntMessage) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.quadIntMessageAccessorTable.a(QuadIntMessage.class, BodyBuilder2.class), field).b(this, value);
        return this;
    }

    /**
     * e.a on the parse failure supplies the message read so far; it is merged before the rethrow,
     * so the builder keeps those values even though the call fails.
     */
    @Override
    public final BodyBuilder2 a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            QuadIntMessage partialMessage = null;
            QuadIntMessage parsedMessage;
            try {
                try {
                    // lets the checked parse exception be caught below
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // This builder creates the message through the QuadIntMessage constructor,
                    // whereas the other builders call PARSER.a; the getClass() call only throws if
                    // PARSER is null.
                    QuadIntMessage.PARSER.getClass();
                    parsedMessage = new QuadIntMessage(input, extensionRegistry);
                } catch (InvalidMessageException e) {
                    partialMessage = (QuadIntMessage) e.a;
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
            // Any throwable, checked or not, leaves unchanged through sneakyThrow, so the method
            // needs no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * c() and i() do the same work: copy the four values, call n(), then return the message only
     * if message.d() is true, and otherwise throw what a_2.c(message) returns.
     */
    @Override
    public final c2_2 c() {
        QuadIntMessage message = new QuadIntMessage(this);
        message.firstValue = this.firstValue;
        message.secondValue = this.secondValue;
        message.thirdValue = this.thirdValue;
        message.fourthValue = this.fourthValue;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    @Override
    public final Object clone() {
        return (BodyBuilder2) k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Always true for this builder; the check made when building is message.d(), which is a
     * separate method.
     */
    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return QuadIntMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.quadIntMessageDescriptor;
    }

    @Override
    public final c_2 i() {
        QuadIntMessage message = new QuadIntMessage(this);
        message.firstValue = this.firstValue;
        message.secondValue = this.secondValue;
        message.thirdValue = this.thirdValue;
        message.fourthValue = this.fourthValue;
        n();
        if (message.d()) {
            return message;
        }
        throw a_2.c(message);
    }

    /**
     * Same copy as c(), but without the d() check, so it returns the message even when message.d()
     * is false.
     */
    @Override
    public final c_2 j() {
        QuadIntMessage message = new QuadIntMessage(this);
        message.firstValue = this.firstValue;
        message.secondValue = this.secondValue;
        message.thirdValue = this.thirdValue;
        message.fourthValue = this.fourthValue;
        n();
        return message;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.quadIntMessageAccessorTable.a(QuadIntMessage.class, BodyBuilder2.class);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it does nothing at runtime and the same
        // throwable leaves; the RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
