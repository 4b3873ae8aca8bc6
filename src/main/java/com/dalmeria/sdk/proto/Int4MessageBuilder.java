/*
 * Accumulates the four optional int values of an Int4Message and turns them into messages. Each
 * value travels with a case field holding its field number (1 to 4) when set and 0 when not. j()
 * copies a value only when its case matches, and mergeInt4Message copies set values from another
 * message. The CodedReader overload parses with Int4Message.parser and merges the result. The
 * build variants c() and i() wrap j() and throw through a_2.c when the built message's d() returns
 * false.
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

public final class Int4MessageBuilder  extends z1 {
    public Integer valueOne;
    public Integer valueTwo;
    public Integer valueThree;
    public Integer valueFour;
    /**
     * Each case holds its own field number when the matching value is set and 0 otherwise; j() and
     * mergeInt4Message test exactly those numbers.
     */
    public int caseOne = 0;
    public int caseTwo = 0;
    public int caseThree = 0;
    public int caseFour = 0;

    public Int4MessageBuilder() {
        super(null);
        Int4Message defaultInstance = Int4Message.defaultInstance;
    }

    @Override
    public final c_2 e() {
        return Int4Message.defaultInstance;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.int4AccessorTable.a(Int4Message.class, Int4MessageBuilder.class);
    }

    @Override
    public final c2_2 c() {
        Int4Message message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final Int4Message j() {
        // A value whose case does not match is left unassigned in the new message, while all four
        // cases are copied unconditionally, so an unset field also reads as case 0 in the message.
        Int4Message message = new Int4Message(this);
        int caseOne = this.caseOne;
        if (caseOne == 1) {
            message.valueOne = this.valueOne;
        }
        int caseTwo = this.caseTwo;
        if (caseTwo == 2) {
            message.valueTwo = this.valueTwo;
        }
        int caseThree = this.caseThree;
        if (caseThree == 3) {
            message.valueThree = this.valueThree;
        }
        int caseFour = this.caseFour;
        if (caseFour == 4) {
            message.valueFour = this.valueFour;
        }
        message.caseOne = caseOne;
        message.caseTwo = caseTwo;
        message.caseThree = caseThree;
        message.caseFour = caseFour;
        n();
        return message;
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (Int4MessageBuilder) c(unknownFields);
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces the builder's unknown-field set by assignment and then calls o();
        // d(UnknownFieldSet) below does the same.
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    @Override
    public final Object clone() {
        return (Int4MessageBuilder) k();
    }

    @Override
    public final Int4MessageBuilder a(CodedReader input, ExtensionRegistry registry) {
        try {
            Int4Message partial = null;
            Int4Message parsed;
            try {
                try {
                    if (false) {
                        throw (InvalidMessageException) null;
                    }
                    // When parsing fails, the parser attaches what it had decoded to e.a; that
                    // partial message is merged into this builder before the exception from e.a()
                    // propagates, so fields read before the error are kept.
                    parsed = (Int4Message) Int4Message.parser.a(input, registry);
                } catch (InvalidMessageException e) {
                    partial = (Int4Message) e.a;
                    throw e.a();
                }
            } catch (Throwable e) {
                if (partial != null) {
                    this.mergeInt4Message(partial);
                }
                throw e;
            }
            this.mergeInt4Message(parsed);
            return this;
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original throwable unchanged, so checked parse errors
            // escape without a throws clause on this override.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        // Looks up the accessor for field in the Int4Message accessor table and hands it this
        // builder and value; b(FieldDescriptor, Object) takes the same path with the accessor's b.
        FieldAccessorTable.a(Descriptors.int4AccessorTable.a(Int4Message.class, Int4MessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.int4AccessorTable.a(Int4Message.class, Int4MessageBuilder.class), field).b(this, value);
        return this;
    }

    @Override
    public final c_2 i() {
        Int4Message message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.int4Descriptor;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof Int4Message) {
            return this.mergeInt4Message((Int4Message) other);
        }
        // Any other message type falls back to the superclass's a(c_2); the b(c_2) overload below
        // routes there as well.
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof Int4Message) {
            return this.mergeInt4Message((Int4Message) other);
        }
        super.a(other);
        return this;
    }

    public final Int4MessageBuilder mergeInt4Message(Int4Message message) {
        // Merging the shared default instance is a no-op, detected by identity rather than by
        // comparing fields.
        if (message == Int4Message.defaultInstance) {
            return this;
        }
        int caseOne = message.caseOne;
        // The nested ternary maps the source's case to 2 when unset, 1 when it equals this field's
        // number and 0 otherwise, and the value is copied only when FieldBits.decrement of that
        // code is 0. For a source with caseOne 1 and valueOne 7 the code is 1; when the check
        // passes, this builder ends with caseOne 1 and valueOne 7.
        if (FieldBits.decrement(caseOne != 0 ? (caseOne != 1 ? 0 : 1) : 2) == 0) {
            int value = message.caseOne == 1 ? message.valueOne.intValue() : 0;
            this.caseOne = 1;
            this.valueOne = value;
            this.o();
        }
        int caseTwo = message.caseTwo;
        if (FieldBits.decrement(caseTwo != 0 ? (caseTwo != 2 ? 0 : 1) : 2) == 0) {
            int value = message.caseTwo == 2 ? message.valueTwo.intValue() : 0;
            this.caseTwo = 2;
            this.valueTwo = value;
            this.o();
        }
        int caseThree = message.caseThree;
        if (FieldBits.decrement(caseThree != 0 ? (caseThree != 3 ? 0 : 1) : 2) == 0) {
            int value = message.caseThree == 3 ? message.valueThree.intValue() : 0;
            this.caseThree = 3;
            this.valueThree = value;
            this.o();
        }
        int caseFour = message.caseFour;
        if (FieldBits.decrement(caseFour != 0 ? (caseFour != 4 ? 0 : 1) : 2) == 0) {
            int value = message.caseFour == 4 ? message.valueFour.intValue() : 0;
            this.caseFour = 4;
            this.valueFour = value;
            this.o();
        }
        // The source's unknown fields go to c(...) after the four known fields, followed by one
        // more o().
        this.c(message.c);
        this.o();
        return this;
    }

    // Throws the given exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
