/*
 * Holds a message with four int fields and a string label, and supports writing, sizing, equality
 * and hashing. a(CodedWriter) and b() both skip int fields equal to zero, and skip the label when
 * GeneratedMessage.b returns true for it, so the written bytes and the computed size cover the
 * same fields. b() and hashCode() store their results on the instance. New builders come from f(),
 * which copies this message into an ItemBuilder unless it is DEFAULT_INSTANCE.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class Item2 extends com.dalmeria.sdk.proto2.GeneratedMessage {
    public static final Item2 DEFAULT_INSTANCE = new Item2();
    public static final ItemParser PARSER = new ItemParser();
    public int code;
    public int height;
    public int depth;
    public int weight;
    public byte memoizedIsInitialized = -1;
    public volatile String label;

    public Item2() {
        // Only this constructor sets label to the empty string; the builder constructor leaves
        // every field at its Java default until ItemBuilder.j() assigns them.
        label = "";
    }

    public Item2(ItemBuilder builder) {
        super(builder);
    }

    public static ItemParser getParser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        int code = this.code;
        if (code != 0) {
            // When any int field is non-zero, output must be a CodedWriterImpl, or this cast
            // throws ClassCastException. Field numbers 1, 3, 4 and 5 go to c with 0 as the second
            // argument.
            com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(1, 0);
            encoder.e(code);
        }
        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(label)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 2, label);
        }
        int height = this.height;
        if (height != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(3, 0);
            encoder.e(height);
        }
        int depth = this.depth;
        if (depth != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(4, 0);
            encoder.e(depth);
        }
        int weight = this.weight;
        if (weight != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(5, 0);
            encoder.e(weight);
        }
        c.a(output);
    }

    @Override
    public final int b() {
        int size = this.b;
        // -1 marks a size not yet computed; the stored value is returned without re-reading the
        // fields.
        if (size != -1) return size;

        size = 0;
        int code = this.code;
        if (code != 0) {
            size += com.dalmeria.sdk.proto2.CodedWriter
                    .a(1, code);
        }
        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(label)) {
            size += com.dalmeria.sdk.proto2.GeneratedMessage.a(2, label);
        }
        int height = this.height;
        if (height != 0) {
            size += com.dalmeria.sdk.proto2.CodedWriter
                    .a(3, height);
        }
        int depth = this.depth;
        if (depth != 0) {
            size += com.dalmeria.sdk.proto2.CodedWriter
                    .a(4, depth);
        }
        int weight = this.weight;
        if (weight != 0) {
            size += com.dalmeria.sdk.proto2.CodedWriter
                    .a(5, weight);
        }
        return this.b = c.b() + size;
    }

    @Override
    public final boolean d() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Item2)) {
            return super.equals(obj);
        }
        Item2 other = (Item2) obj;

        // Fields are compared in the order code, label, height, depth, weight, then unknown
        // fields; the first mismatch returns false.
        if (code != other.code) return false;
        String label = this.label;
        if (label == null) {
            label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
            this.label = label;
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherLabel).d();
            other.label = otherLabel;
        }
        if (!label.equals(otherLabel)) return false;
        if (height != other.height) return false;
        if (depth != other.depth) return false;
        if (weight != other.weight) return false;
        if (!c.equals(other.c)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed. Unlike writing and sizing, every field feeds the hash even
        // when it is zero: code, label, height and depth go through FieldHash.mix, and weight is
        // added before the product with 29.
        int hash = this.a;
        if (hash != 0) return hash;
        int afterCode = FieldHash.mix(
                FieldHash.mix(Descriptors.itemDescriptor, 779, 37, 1, 53), code, 37, 2, 53);
        String label = this.label;
        if (label == null) {
            label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
            this.label = label;
        }
        int mixed = (FieldHash.mix(FieldHash.mix(FieldHash.mix(label, afterCode, 37, 3, 53), height, 37,
                4, 53), depth, 37, 5, 53) + weight) * 29;
        return this.a = c.hashCode() + mixed;
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        // Because this is called on DEFAULT_INSTANCE, f() takes its identity branch and returns a
        // fresh, empty ItemBuilder.
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        return Descriptors.itemFieldAccessorTable.a(
                        Item2.class, ItemBuilder.class);
    }

    @Override
    public final ItemBuilder f() {
        return this == DEFAULT_INSTANCE
                ? new ItemBuilder() : new ItemBuilder().mergeFrom(this);
    }

    public static Item2 parseFrom(byte[] data) throws java.io.IOException {
        return (Item2) PARSER.a(data);
    }
}
