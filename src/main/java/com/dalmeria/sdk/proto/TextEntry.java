/*
 * Message with a text field (number 1) and an int count (number 2), encoded, sized, compared and
 * hashed through the proto2 runtime. Text is written before count, and each is skipped at its
 * default value, so writing and sizing apply the same tests. The encoded size and the hash are
 * cached in inherited fields. ConfigBuilder instances create and copy entries, and the default
 * instance yields an empty builder.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class TextEntry extends GeneratedMessage {
    public int count;

    public volatile String text;

    /**
     * Tri-state cache: -1 means unchecked, 0 means false, 1 means true; d() stores 1 on its first
     * call.
     */
    public byte memoizedIsInitialized = -1;

    public TextEntry() {
        this.text = "";
    }

    public TextEntry(ConfigBuilder builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final boolean d() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes text first, then count, then the unknown fields. Count goes out as a header from c
     * with number 2 and 0, followed by the value from e; the cast assumes output is a
     * CodedWriterImpl.
     */
    @Override
    public final void a(CodedWriter output)
            throws ProtoWriteException {
        if (!GeneratedMessage.b(this.text))
            GeneratedMessage.a(output, 1, this.text);
        if (this.count != 0) {
            CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(2, 0);
            encoder.e(this.count);
        }
        this.c.a(output);
    }

    /**
     * Returns the cached size in b unless it is -1. Otherwise it sums the same conditional parts
     * that a(CodedWriter) writes and caches the total.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1)
            return size;
        size = 0;
        if (!GeneratedMessage.b(this.text))
            size += GeneratedMessage.a(1, this.text);
        if (this.count != 0)
            size += CodedWriter.a(2, this.count);
        size += this.c.b();
        return this.b = size;
    }

    @Override
    public final b2_2 f() {
        if (this == DEFAULT_INSTANCE)
            return new ConfigBuilder();
        return (new ConfigBuilder()).mergeFrom(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Objects of other types are handed to the superclass comparison.
        if (!(obj instanceof TextEntry))
            return super.equals(obj);
        TextEntry other = (TextEntry) obj;
        String text = this.text;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).d();
            this.text = text;
        }
        String otherText = other.text;
        if (otherText == null) {
            otherText = ((ProtoBytes) (Object) otherText).d();
            other.text = otherText;
        }
        // Text is compared first, then count, then unknown fields; the first mismatch returns
        // false.
        if (!text.equals(otherText))
            return false;
        if (this.count != other.count)
            return false;
        if (!this.c.equals(other.c))
            return false;
        return true;
    }

    /**
     * Cached in a, where 0 means not yet computed. The descriptor seeds the hash, the text is
     * mixed in with FieldHash.mix, count is added directly to that result, and the unknown-field
     * hash is combined with multiplier 29.
     */
    @Override
    public final int hashCode() {
        int a = this.a;
        if (a != 0)
            return a;
        a = FieldHash.mix(Descriptors.textEntryDescriptor, 779, 37, 1, 53);
        String text = this.text;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).d();
            this.text = text;
        }
        a = FieldHash.mix(text, a, 37, 2, 53) + this.count;
        a = 29 * a + this.c.hashCode();
        return this.a = a;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final a_2 i() {
        return new ConfigBuilder();
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.textEntryAccessorTable
                .a(TextEntry.class, ConfigBuilder.class);
    }

    /**
     * Shared empty entry returned by e(); f() gives it a fresh ConfigBuilder without copying.
     */
    public static final TextEntry DEFAULT_INSTANCE = new TextEntry();

    public static final BidResponseParser PARSER = new BidResponseParser();
}
