/*
 * Accumulates two int fields, first and second, and builds Vector2 messages from them, storing
 * first as width and second as height. The c(), j() and i() variants each create a fresh Vector2
 * from this builder, copy both fields and call n(). c() and i() also throw through a_2.c when the
 * result's d() returns false. Parsing constructs a Vector2 directly from the reader and merges it,
 * and merging copies only nonzero fields.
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

public final class PairMessageBuilder  extends z1 {
    public int first;
    public int second;

    public PairMessageBuilder() {
        super(null);
        Vector2 defaultInstance = Vector2.defaultInstance;
    }

    @Override
    public final c_2 e() {
        return Vector2.defaultInstance;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.vector2AccessorTable.a(Vector2.class, PairMessageBuilder.class);
    }

    @Override
    public final c2_2 c() {
        Vector2 message = new Vector2(this);
        message.width = first;
        message.height = second;
        // n() runs before the d() check, so it has already been called by the time a_2.c is
        // thrown; i() follows the same order.
        this.n();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final c_2 j() {
        Vector2 message = new Vector2(this);
        message.width = first;
        message.height = second;
        this.n();
        return message;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (PairMessageBuilder) c(unknownFields);
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final Object clone() {
        return (PairMessageBuilder) k();
    }

    @Override
    public final PairMessageBuilder a(CodedReader input, ExtensionRegistry registry) {
        try {
            Vector2 partial = null;
            Vector2 parsed;
            try {
                try {
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // getClass() on Vector2.paramMessageParser throws NullPointerException if that
                    // field is null, before any input is read; the decoding itself goes through
                    // the Vector2 constructor.
                    Vector2.paramMessageParser.getClass();
                    parsed = new Vector2(input, registry);
                } catch (InvalidMessageException e) {
                    // The partial Vector2 carried in e.a is merged before the exception from e.a()
                    // propagates, keeping fields decoded before the error.
                    partial = (Vector2) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (partial != null) {
                    this.mergePairMessage(partial);
                }
                throw e;
            }
            this.mergePairMessage(parsed);
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Sets a field through the accessor that the Vector2 accessor table holds for field;
        // b(FieldDescriptor, Object) uses the same accessor's b.
        FieldAccessorTable.a(Descriptors.vector2AccessorTable.a(Vector2.class, PairMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.vector2AccessorTable.a(Vector2.class, PairMessageBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final c_2 i() {
        Vector2 message = new Vector2(this);
        message.width = first;
        message.height = second;
        this.n();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.vector2Descriptor;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof Vector2) {
            return this.mergePairMessage((Vector2) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof Vector2) {
            return this.mergePairMessage((Vector2) other);
        }
        super.a(other);
        return this;
    }

    public final PairMessageBuilder mergePairMessage(Vector2 message) {
        // Merging the shared default instance returns at once, checked by identity.
        if (message == Vector2.defaultInstance) {
            return this;
        }
        int width = message.width;
        // Zero counts as unset, so a zero in the source never overwrites: merging width 0 and
        // height 5 into first 3 and second 2 leaves first 3 and second 5.
        if (width != 0) {
            this.first = width;
            this.o();
        }
        int height = message.height;
        if (height != 0) {
            this.second = height;
            this.o();
        }
        // Unknown fields from the source go to c(...) last, after both known fields.
        this.c(message.c);
        this.o();
        return this;
    }

    // Throws the given exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
