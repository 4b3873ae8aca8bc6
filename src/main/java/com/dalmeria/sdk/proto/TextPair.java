/*
 * Holds two text fields, numbers 1 and 2, with builders, size computation, serialisation, equality
 * and hashing. Reads go through getFirstText and getSecondText, which turn a ProtoBytes value into
 * a String and store it back in the field. equals and hashCode use these getters and always
 * include both fields. Serialisation and size skip any field for which GeneratedMessage.b reports
 * true.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class TextPair extends GeneratedMessage {
    public static final TextPair DEFAULT_INSTANCE = new TextPair();

    public static final PairParser PARSER = new PairParser();

    public byte memoizedIsInitialized = -1;

    /**
     * Declared volatile, so a String written back by a getter is visible to other threads that
     * read the field.
     */
    public volatile String firstText;

    public volatile String secondText;

    /**
     * Both fields start as empty strings, and DEFAULT_INSTANCE is built this way.
     */
    public TextPair() {
        firstText = "";
        secondText = "";
    }

    public TextPair(TextPairBuilder builder) {
        super(builder);
    }

    public static PairParser parser() {
        return PARSER;
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.textPairAccessorTable
                .a(TextPair.class, TextPairBuilder.class);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    public final String getFirstText() {
        // The field is read once into ref, so the check and the cast see the same value. The
        // converted String is stored back, so later calls take the first branch.
        Object ref = firstText;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ProtoBytes bs =
                    (ProtoBytes) ref;
            String s = bs.d();

            firstText = s;
            return s;
        }
    }

    public final String getSecondText() {
        Object ref = secondText;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ProtoBytes bs =
                    (ProtoBytes) ref;
            String s = bs.d();

            secondText = s;
            return s;
        }
    }

    @Override
    public final boolean d() {
        byte isInitialized = memoizedIsInitialized;
        // Nothing is required here, so the first call stores 1 and every later call returns true.
        if (isInitialized == 1) { return true; }
        if (isInitialized == 0) { return false; }

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final void a(CodedWriter output)
            throws ProtoWriteException {
        // A field for which GeneratedMessage.b returns true is left out both here and in b(). This keeps the
        // computed size and the written bytes in step.
        if (!GeneratedMessage.b(firstText)) {
            GeneratedMessage.a(output, 1, firstText);
        }
        if (!GeneratedMessage.b(secondText)) {
            GeneratedMessage.a(output, 2, secondText);
        }
        c.a(output);
    }

    @Override
    public final int b() {
        // Cached in the inherited field b, where -1 means not yet computed.
        int size = b;
        if (size != -1) { return size; }

        size = 0;
        if (!GeneratedMessage.b(firstText)) {
            size += GeneratedMessage.a(1, firstText);
        }
        if (!GeneratedMessage.b(secondText)) {
            size += GeneratedMessage.a(2, secondText);
        }
        size += c.b();
        b = size;
        return size;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextPair)) {
            return super.equals(obj);
        }
        TextPair other = (TextPair) obj;

        boolean result = true;
        result = result && getFirstText()
                                 .equals(other.getFirstText());
        result = result && getSecondText()
                                 .equals(other.getSecondText());
        result = result && c.equals(other.c);
        return result;
    }

    @Override
    public final int hashCode() {
        // 0 means not cached, so a hash that comes out as 0 is recomputed on each call.
        if (a != 0) { return a; }
        // Seed 779 == 19 * 41, then field 1 is mixed in
        int hash = FieldHash.mix(Descriptors.textPairDescriptor, 779, 37, 1, 53);
        // Adds the first text's hash and then mixes in field number 2 with 37 and 53. For example,
        // with h from the line above and an empty first text (hash 0), the result is (h * 37 + 2)
        // * 53.
        hash = ((getFirstText().hashCode() + hash) * 37 + 2) * 53;
        // The second text's hash is added, then the sum is scaled by 29 before the unknown fields
        // are added.
        hash = (getSecondText().hashCode() + hash) * 29;
        hash = c.hashCode() + hash;
        a = hash;
        return hash;
    }

    @Override
    public final b2_2 f() {
        // DEFAULT_INSTANCE gets an empty builder. Any other instance seeds a new builder through
        // mergeFrom(this).
        return this == DEFAULT_INSTANCE
                ? new TextPairBuilder() : new TextPairBuilder().mergeFrom(this);
    }

    @Override
    public final a_2 i() {
        return new TextPairBuilder();
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }
}
