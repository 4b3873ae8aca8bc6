/*
 * Holds a message of two ints (index, offset) and two strings (label, tag) as field numbers 1 to
 * 4, with the same contract as Profile2: writing, sizing, equality, hashing and conversion to an
 * AdSlotBuilder. Writing and sizing both skip empty strings and zero ints and visit fields in
 * number order before the unknown fields in c. Size and hash are computed on first call and cached
 * in the inherited b and a. The shared AdSlotParser serves both parseFrom and getParser.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

public final class Segment extends GeneratedMessage {

    /**
     * No-arg construction gives empty strings and zero ints; f() compares against it by identity
     * to hand out an empty builder.
     */
    public static final Segment defaultInstance = new Segment();
    public static final AdSlotParser parser = new AdSlotParser();
    public int index;
    public volatile String label;
    public int offset;
    public volatile String tag;
    /**
     * -1 means unchecked, 1 initialized, 0 not initialized; d() only ever stores 1.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Leaves label and tag null until the builder assigns the fields.
     */
    public Segment(AdSlotBuilder builder) {
        super(builder);
    }

    public Segment() {

        label = "";
        tag = "";
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.segmentAccessorTable.a(Segment.class, AdSlotBuilder.class);
    }

    /**
     * Returns the default instance of the message type.
     */
    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    /**
     * Caches the initialization check; this message is always initialized.
     */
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
    public final UnknownFieldSet a() {
        return c;
    }

    /**
     * Writes the non-default fields, then the unknown fields.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // Skips here mirror b(): index and offset when 0, label and tag when empty; both methods
        // must change together or the size disagrees with the bytes written.
        if (index != 0) {
            // The ints are written through the CodedWriterImpl cast, so any other CodedWriter
            // implementation causes a ClassCastException.
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(1, 0);
            stream.e(index);
        }
        if (!b(label)) {
            a(output, 2, label);
        }
        if (offset != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(3, 0);
            stream.e(offset);
        }
        if (!b(tag)) {
            a(output, 4, tag);
        }
        c.a(output);
    }

    /**
     * Computes the serialized size once and caches it.
     */
    @Override
    public final int b() {
        int cachedSize = b;
        // -1 means not yet computed; the first result is stored in b and returned on every later
        // call.
        if (cachedSize != -1)
            return cachedSize;

        cachedSize = 0;
        if (index != 0) {
            cachedSize += CodedWriter.a(1, index);
        }
        if (!b(label)) {
            cachedSize += a(2, label);
        }
        if (offset != 0) {
            cachedSize += CodedWriter.a(3, offset);
        }
        if (!b(tag)) {
            cachedSize += a(4, tag);
        }
        cachedSize += c.b();
        return b = cachedSize;
    }

    /**
     * Compare two messages for equivalence.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Segment)) {
            return super.equals(o);
        }

        final Segment other = (Segment) o;
        // Fields are compared in number order, stopping at the first difference; unknown fields
        // come last.
        if (index != other.index) {
            return false;
        }
        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((ProtoBytes) (Object) otherLabel).d();
            other.label = otherLabel;
        }
        if (!label.equals(otherLabel)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        String tag = this.tag;
        if (tag == null) {
            tag = ((ProtoBytes) (Object) tag).d();
            this.tag = tag;
        }
        String otherTag = other.tag;
        if (otherTag == null) {
            otherTag = ((ProtoBytes) (Object) otherTag).d();
            other.tag = otherTag;
        }
        if (!tag.equals(otherTag)) {
            return false;
        }
        return c.equals(other.c);
    }

    /**
     * Returns a hash code value for this message, cached once computed.
     */
    @Override
    public final int hashCode() {
        // A cached 0 means not computed, so a hash that works out to 0 is recomputed on each call.
        int hash = a;
        if (hash != 0) {
            return hash;
        }
        // The descriptor is folded with index 1, then the index field with 2; label follows with 3
        // and offset with 4.
        hash = FieldHash.mix(FieldHash.mix(Descriptors.segmentDescriptor, 779, 37, 1, 53), index, 37, 2, 53);
        String label = this.label;
        if (label == null) {
            label = ((ProtoBytes) (Object) label).d();
            this.label = label;
        }
        hash = FieldHash.mix(FieldHash.mix(label, hash, 37, 3, 53), offset, 37, 4, 53);
        String tag = this.tag;
        if (tag == null) {
            tag = ((ProtoBytes) (Object) tag).d();
            this.tag = tag;
        }
        // The tag is folded directly rather than through FieldHash.mix: with hash 10 and an empty
        // tag (hashCode 0) this gives (0 + 10) * 29 = 290, to which the unknown fields' hash is
        // added.
        hash = (tag.hashCode() + hash) * 29;
        return this.a = c.hashCode() + hash;
    }

    public static AdSlotParser getParser() {
        return parser;
    }

    /**
     * Creates a new builder, filled from this message unless it is the default instance.
     */
    @Override
    public final AdSlotBuilder f() {
        if (this == defaultInstance) {
            return new AdSlotBuilder();
        } else {
            return new AdSlotBuilder().mergeFrom(this);
        }
    }

    @Override
    public final a_2 i() {
        // Always returns an empty AdSlotBuilder, since it goes through the default instance.
        return Segment.defaultInstance.f();
    }

    public static final Segment DEFAULT_INSTANCE = defaultInstance;

    public static Segment parseFrom(byte[] data) throws java.io.IOException {
        // Parses through the shared parser and casts the result to Segment.
        return (Segment) parser.a(data);
    }
}
