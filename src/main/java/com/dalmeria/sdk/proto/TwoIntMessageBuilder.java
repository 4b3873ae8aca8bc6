/*
 * Builds SizeHint messages from two pending ints: firstNumber becomes minWidth_ and secondNumber
 * becomes minHeight_. Values come from merging a SizeHint (mergeFrom, mergeFromMessage, a(c_2),
 * b(c_2)), from parsing a stream, or from per-field setters through the SizeHint accessor table.
 * c(), i() and j() each build a new SizeHint with the same copy steps; c() and i() then apply d(),
 * while j() does not.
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

public final class TwoIntMessageBuilder extends z1 {

    /**
     * Pending value for SizeHint.minWidth_; secondNumber below likewise feeds minHeight_. Both
     * start at 0.
     */
    public int firstNumber;

    public int secondNumber;

    public TwoIntMessageBuilder() {
        super(null);
        SizeHint defaultInstance = SizeHint.DEFAULT_INSTANCE;
    }

    /**
     * Copies only nonzero ints, so a 0 in other never overwrites a value. With firstNumber 10 and
     * other's minWidth_ 0 and minHeight_ 7, the builder ends with 10 and 7. DEFAULT_INSTANCE
     * returns at once with nothing merged.
     */
    public final TwoIntMessageBuilder mergeFrom(SizeHint other) {
        if (other == SizeHint.DEFAULT_INSTANCE) {
            return this;
        }
        int otherFirstNumber = other.minWidth_;
        if (otherFirstNumber != 0) {
            this.firstNumber = otherFirstNumber;
            o();
        }
        int otherSecondNumber = other.minHeight_;
        if (otherSecondNumber != 0) {
            this.secondNumber = otherSecondNumber;
            o();
        }
        // The unknown fields are passed to c() after both ints, and o() runs even when no int was
        // copied.
        TwoIntMessageBuilder merged = (TwoIntMessageBuilder) c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (TwoIntMessageBuilder) c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 message) {
        if (message instanceof SizeHint) {
            return mergeFrom((SizeHint) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final TwoIntMessageBuilder a(CodedReader stream, ExtensionRegistry registry) {
        SizeHint parsedMessage = null;
        try {
            try {
                SizeHint.PARSER.getClass();
                parsedMessage = new SizeHint(stream, registry);
            } catch (InvalidMessageException e) {
                parsedMessage = (SizeHint) e.a;
                throw e.a();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
        } catch (Throwable t) {
            // sneakyThrow always throws, so this method leaves only by exception here, and the
            // cause is not wrapped.
            throw sneakyThrow(t);
        }
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final c_2 e() {
        return SizeHint.DEFAULT_INSTANCE;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // The accessor lookup is keyed by SizeHint and this builder, which is the same table m()
        // returns.
        FieldAccessorTable.a(Descriptors.sizeHintFieldAccessorTable.a(SizeHint.class, TwoIntMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final c2_2 c() {
        // c() and i() repeat j()'s copy steps inline rather than calling j(), then check d() on
        // the result.
        SizeHint result = new SizeHint(this);
        result.minWidth_ = this.firstNumber;
        result.minHeight_ = this.secondNumber;
        n();
        if (result.d()) {
            return result;
        }
        throw a_2.c(result);
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.sizeHintDescriptor;
    }

    @Override
    public final c_2 i() {
        SizeHint result = new SizeHint(this);
        result.minWidth_ = this.firstNumber;
        result.minHeight_ = this.secondNumber;
        n();
        if (result.d()) {
            return result;
        }
        throw a_2.c(result);
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.sizeHintFieldAccessorTable.a(SizeHint.class, TwoIntMessageBuilder.class);
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final a_2 b(c_2 message) {
        if (message instanceof SizeHint) {
            return mergeFrom((SizeHint) message);
        }
        super.a(message);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.sizeHintFieldAccessorTable.a(SizeHint.class, TwoIntMessageBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final Object clone() {
        // The cast requires z1.k() to return a TwoIntMessageBuilder.
        return (TwoIntMessageBuilder) k();
    }

    @Override
    public final c_2 j() {
        SizeHint result = new SizeHint(this);
        result.minWidth_ = this.firstNumber;
        result.minHeight_ = this.secondNumber;
        // n() runs after the copy, and the builder keeps its values, so a second j() gives a
        // SizeHint with the same minWidth_ and minHeight_.
        n();
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final TwoIntMessageBuilder mergeFromMessage(SizeHint other) {
        // Delegates to mergeFrom(SizeHint) and behaves identically.
        return mergeFrom(other);
    }
}
