/*
 * Holds a repeated int field (values, field 1, written packed), two int fields (firstValue and
 * secondValue, fields 2 and 3) and unknown fields, and serializes, compares and hashes them. b()
 * computes the encoded size once, caching it in b and storing the packed payload length in
 * packedDataSize. a(CodedWriter) calls b() first because it writes that length before the
 * elements. hashCode is cached in a the same way, and builders come from f(), preloaded with this
 * message's values, or from i(), empty.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class IntListMessage extends GeneratedMessage {
    public static final IntListMessage DEFAULT_INSTANCE = new IntListMessage();
    public static final ItemListParser PARSER = new ItemListParser();
    public byte memoizedIsInitialized;
    /**
     * Byte length of the packed elements alone, without tag or length prefix; it is -1 until b()
     * has run.
     */
    public int packedDataSize;
    public IntArrayList values;
    public int firstValue;
    public int secondValue;

    public IntListMessage() {
        this.packedDataSize = -1;
        this.memoizedIsInitialized = -1;
        // The builder constructor leaves values unset, and IntListMessageBuilder.j() assigns it.
        this.values = IntArrayList.d;
    }

    public IntListMessage(IntListMessageBuilder builder) {
        super(builder);
        this.packedDataSize = -1;
        this.memoizedIsInitialized = -1;
    }

    public static ItemListParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        this.b();
        IntArrayList list;
        int i;
        // Field 1 is written packed: tag, length, then the values
        if (this.values.c > 0) {
            // Tag 10 is field 1 with wire type 2 (1 << 3 | 2), the length-delimited type that
            // packed fields use.
            output.f(10);
            output.f(this.packedDataSize);
        }

        for (i = 0; i < (list = this.values).c; ++i) {
            list.c(i);
            output.e(list.b[i]);
        }

        if (this.firstValue != 0) {
            // Fields 2 and 3 require output to be a CodedWriterImpl, so any other CodedWriter
            // fails this cast when either value is non-zero.
            CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(2, 0);
            encoder.e(this.firstValue);
        }

        if (this.secondValue != 0) {
            CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(3, 0);
            encoder.e(this.secondValue);
        }

        this.c.a(output);
    }

    @Override
    public final int b() {
        // A cached value other than -1 is returned as is, so the size is computed at most once per
        // instance.
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            int dataSize = 0;

            int i;
            for (i = 0; i < this.values.c; ++i) {
                this.values.c(i);
                int element = this.values.b[i];
                // Negative ints are charged 10 bytes, the length of a sign-extended int in the
                // protobuf varint encoding.
                element = element >= 0 ? CodedWriter.c(element) : 10;
                dataSize += element;
            }

            size = dataSize;
            if (!this.values.isEmpty()) {
                int lengthSize;
                if (dataSize >= 0) {
                    lengthSize = CodedWriter.c(dataSize);
                } else {
                    lengthSize = 10;
                }

                // The 1 is the one-byte tag 10. An empty list adds nothing, not even a tag or
                // length.
                size = dataSize + 1 + lengthSize;
            }

            // Stored even for an empty list, so a(CodedWriter) always sees a current value after
            // calling b().
            this.packedDataSize = dataSize;
            if (this.firstValue != 0) {
                size += CodedWriter.a(2, this.firstValue);
            }

            if (this.secondValue != 0) {
                size += CodedWriter.a(3, this.secondValue);
            }

            size = size + this.c.b();
            this.b = size;
            return size;
        }
    }

    @Override
    public final boolean d() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        } else if (initialized == 0) {
            return false;
        } else {
            // No field is required, so the first call settles on 1 and every call returns true.
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IntListMessage)) {
            // Arguments that are not IntListMessage are left to the superclass equals.
            return super.equals(other);
        } else {
            IntListMessage message = (IntListMessage) other;
            if (!this.values.equals(message.values)) {
                return false;
            } else if (this.firstValue != message.firstValue) {
                return false;
            } else if (this.secondValue != message.secondValue) {
                return false;
            } else if (!this.c.equals(message.c)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public final b2_2 f() {
        // The default instance gets a fresh builder, since merging it would change nothing.
        return this == DEFAULT_INSTANCE ? new IntListMessageBuilder() : (new IntListMessageBuilder()).mergeFrom(this);
    }

    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        }
        // Field numbers 1, 2 and 3 are folded through FieldHash.mix with 37 and 53. values counts
        // only when non-empty, while firstValue and secondValue always enter. A result of 0 looks
        // uncomputed, so it is recomputed on each call.
        int seed = Descriptors.intListMessageDescriptor.hashCode() + 779;
        IntArrayList list = this.values;
        int mixed = (FieldHash.mix(FieldHash.mix(list.c > 0
                ? FieldHash.mix(seed, 37, 1, 53) + list.hashCode() : seed, 37, 2, 53), this.firstValue, 37, 3, 53) + this.secondValue) * 29;
        return this.a = this.c.hashCode() + mixed;
    }

    @Override
    public final a_2 i() {
        DEFAULT_INSTANCE.getClass();
        return new IntListMessageBuilder();
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.intListMessageAccessorTable.a(IntListMessage.class, IntListMessageBuilder.class);
    }
}
