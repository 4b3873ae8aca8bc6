/*
 * Builds IntListMessage instances from a repeated int list and two int fields. mergeFrom appends
 * lists and overwrites with non-zero ints, and j() moves the gathered state into a new
 * IntListMessage. c() and i() call j() and also check the result's d(). The list may be shared
 * with messages, so bit 0 of bitField0_ records whether this builder has replaced values_ through
 * GeneratedMessage.a. Both mergeFrom and j() read and update that bit so that appends go only to
 * such a list.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class IntListMessageBuilder extends z1 {
    /**
     * Bit 0 set means values_ was produced by GeneratedMessage.a inside mergeFrom. When it is
     * clear, values_ may still be the shared empty list or another message's list.
     */
    public int bitField0_;
    public int firstValue_;
    public int secondValue_;
    /**
     * Starts as the shared IntArrayList.d, with bit 0 clear.
     */
    public IntArrayList values_ = IntArrayList.d;

    public IntListMessageBuilder() {
        super(null);
        IntListMessage defaultInstance = IntListMessage.DEFAULT_INSTANCE;
    }

    public final IntListMessageBuilder mergeFrom(IntListMessage other) {
        if (other == IntListMessage.DEFAULT_INSTANCE) {
            return this;
        } else {
            if (!other.values.isEmpty()) {
                // An empty builder list simply adopts other's list and clears bit 0, so nothing is
                // copied until a second non-empty merge.
                if (this.values_.isEmpty()) {
                    this.values_ = other.values;
                    this.bitField0_ &= -2;
                } else {
                    // Copy the shared list before appending to it
                    if ((this.bitField0_ & 1) == 0) {
                        this.values_ = GeneratedMessage.a(this.values_);
                        this.bitField0_ |= 1;
                    }

                    // Worked case: after adopting [1, 2], merging [3] finds bit 0 clear, replaces
                    // values_ via GeneratedMessage.a, sets the bit, and addAll yields [1, 2, 3].
                    // Further merges append without replacing again.
                    this.values_.addAll(other.values);
                }

                this.o();
            }

            // Zero ints are treated as unset and never overwrite, so a merge cannot reset
            // firstValue_ or secondValue_ to 0.
            if (other.firstValue != 0) {
                this.firstValue_ = other.firstValue;
                this.o();
            }

            if (other.secondValue != 0) {
                this.secondValue_ = other.secondValue;
                this.o();
            }

            // Passes other's unknown-field set to c(...), and o() then runs even if nothing else
            // changed.
            IntListMessageBuilder builder = (IntListMessageBuilder) this.c(other.c);
            this.o();
            return this;
        }
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (IntListMessageBuilder) this.c(unknownFields);
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof IntListMessage) {
            return this.mergeFrom((IntListMessage) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.intListMessageAccessorTable.a(IntListMessage.class, IntListMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces the unknown-field set outright, whereas a(UnknownFieldSet) passes it to c(...).
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof IntListMessage) {
            return this.mergeFrom((IntListMessage) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.intListMessageAccessorTable.a(IntListMessage.class, IntListMessageBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * On InvalidMessageException, the partial message carried in e.a is merged in the finally
     * block before e.a() propagates. Other throwables leave through sneakyThrow with nothing
     * merged.
     */
    @Override
    public final IntListMessageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            IntListMessage merged = null;

            try {
                // The unreachable throw lets the InvalidMessageException catch below compile even when nothing in the
                // try declares it.
                if (false) {
                    throw (InvalidMessageException) null;
                }

                IntListMessage parsed = (IntListMessage) IntListMessage.PARSER.a(input, extensionRegistry);
                merged = parsed;
            } catch (InvalidMessageException e) {
                merged = (IntListMessage) e.a;
                throw e.a();
            } finally {
                if (merged != null) {
                    this.mergeFrom(merged);
                }

            }

            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final c2_2 c() {
        // Checked build: j() assembles the message, and a result whose d() is false is thrown via
        // a_2.c.
        IntListMessage result = this.j();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final Object clone() {
        return (IntListMessageBuilder) this.k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final boolean d() {
        // The builder reports true regardless of its contents.
        return true;
    }

    @Override
    public final c_2 e() {
        return IntListMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.intListMessageDescriptor;
    }

    @Override
    public final c_2 i() {
        IntListMessage result = this.j();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.intListMessageAccessorTable.a(IntListMessage.class, IntListMessageBuilder.class);
    }

    @Override
    public final IntListMessage j() {
        IntListMessage result = new IntListMessage(this);
        int bits = this.bitField0_;
        // Freeze the list once it is handed to the message
        if ((bits & 1) != 0) {
            // Clearing bit 0 hands the list to result. A later mergeFrom on this builder then
            // replaces values_ through GeneratedMessage.a before appending, so it never appends to
            // the list that result holds.
            this.values_.a = false;
            this.bitField0_ = bits & -2;
        }

        result.values = this.values_;
        result.firstValue = this.firstValue_;
        result.secondValue = this.secondValue_;
        // n() runs after all fields are copied, and values_, firstValue_ and secondValue_ keep
        // their values.
        this.n();
        return result;
    }

    /**
     * Rethrows any Throwable, checked or not, without a throws clause, and never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
