/*
 * Represents a message with a float weight and two lists, items and entries, and supplies the
 * GeneratedMessage hooks for it. a(CodedWriter) writes weight when its raw bits are nonzero, then
 * every element of items, then every element of entries, then the value a() returns. b() adds up
 * the same parts in the same order and caches the sum in this.b. equals and hashCode cover the
 * same three fields plus that value, and the hash is cached in this.a. f() and i() create
 * ListMessageBuilder instances.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.util.Collections;
import java.util.List;

public final class ListMessage extends GeneratedMessage {

    /**
     * Built by the no-arg constructor, so it holds zero weight and two empty lists; f() tests for
     * this exact object.
     */
    public static final ListMessage DEFAULT_INSTANCE
    = new ListMessage();

    public static final ListMessageParser PARSER
    = new ListMessageParser();

    public float weight;

    /**
     * -1 means not yet checked and 1 means initialized; d() turns -1 into 1 on its first call.
     */
    public byte memoizedIsInitialized = -1;

    public List items;

    public List entries;

    public ListMessage() {
        items = Collections.emptyList();
        entries = Collections.emptyList();
    }

    /**
     * Constructor.
     *
     * @param builder The builder.
     */
    public ListMessage(final ListMessageBuilder builder) {
        // Only forwards to super, so items and entries stay null until they are assigned, and a(),
        // b(), equals and hashCode would then fail when they call size().
        super(builder);
    }

    public static ListMessageParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final void a(final CodedWriter output)
        throws ProtoWriteException {
        // Testing raw bits rather than weight != 0 means -0.0f, whose bits are 0x80000000, is
        // written while 0.0f is skipped.
        if (Float.floatToRawIntBits(weight) != 0) {
            int weightBit = Float.floatToRawIntBits(weight);
            CodedWriterImpl out = (CodedWriterImpl) output;
            // field 1, fixed32 wire type
            out.c(1, 5);
            out.d(weightBit);
        }

        for (int i = 0; i < items.size(); i++) {
            // Each element is cast to c2_2, so a list holding another type throws
            // ClassCastException here.
            output.b(2, (c2_2) items.get(i));
        }

        for (int i = 0; i < entries.size(); i++) {
            output.b(3, (c2_2) entries.get(i));
        }

        c.a(output);

    }

    @Override
    public final int b() {
        int memoizedSize = this.b;
        // -1 marks a size not yet computed; once a size is cached, later calls return it without
        // reading the fields.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        memoizedSize = 0;

        int weightBit = Float.floatToRawIntBits(weight);

        if (weightBit != 0) {
            // Adds 4 bytes for the fixed32 value on top of CodedWriter.b(1). It uses the same raw-bits
            // test as a(), so size and output agree.
            memoizedSize += CodedWriter.b(1) + 4;
        }

        for (int i = 0; i < items.size(); i++) {
            memoizedSize += CodedWriter.
                a(2, (c2_2) items.get(i));
        }

        for (int i = 0; i < entries.size(); i++) {
            memoizedSize += CodedWriter.
                a(3, (c2_2) entries.get(i));
        }
        memoizedSize += c.b();
        this.b = memoizedSize;
        return memoizedSize;

    }

    @Override
    public final boolean d() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean equals(final Object other) {
        if (other == this) {
            return true;
        }

        if (!(other instanceof ListMessage)) {
            return super.equals(other);
        }

        ListMessage that = (ListMessage) other;

        // floatToIntBits folds every NaN to one value, so two NaN weights are equal, but 0.0f and
        // -0.0f are not.
        if (Float.floatToIntBits(weight) != Float.floatToIntBits(that.weight)) {
            return false;
        }


        if (!items.equals(that.items)) {
            return false;
        }

        if (!entries.equals(that.entries)) {
            return false;
        }

        if (!c.equals(that.c)) {
            return false;
        }

        return true;

    }

    @Override
    public final b2_2 f() {
        return this == DEFAULT_INSTANCE
            ? new ListMessageBuilder()
            : new ListMessageBuilder().
            mergeFrom(this);
    }

    @Override
    public final int hashCode() {
        int hash = this.a;
        // 0 means not yet computed, so a hash that works out to 0 is recomputed on each call.
        if (hash != 0) {
            return hash;
        }
        int hashCode = FieldHash.mix(Descriptors.listMessageDescriptor, 779, 37, 1, 53);

        hashCode = Float.floatToIntBits(weight) + hashCode;


        // Unlike weight, a list only feeds the hash when it is non-empty.
        if (items.size() > 0) {
            hashCode = FieldHash.mix(hashCode, 37, 2, 53);
            hashCode = items.hashCode() + hashCode;
        }

        if (entries.size() > 0) {
            hashCode = FieldHash.mix(hashCode, 37, 3, 53);
            hashCode = entries.hashCode() + hashCode;
        }
        hashCode = hashCode * 29;
        return this.a = c.hashCode() + hashCode;
    }

    @Override
    public final a_2 i() {
        // Unlike f(), always returns an empty builder, even when called on a filled message.
        return new ListMessageBuilder();
    }

    @Override
    public final FieldAccessorTable
    l() {
        return Descriptors.listMessageFieldAccessorTable.a(ListMessage.class,
            ListMessageBuilder.class);
    }

}
