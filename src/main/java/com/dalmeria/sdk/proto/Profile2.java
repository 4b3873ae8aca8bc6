/*
 * Holds a message of four strings (name, source, target, tag), two ints and a long, and implements
 * the message contract on top of GeneratedMessage: writing to a CodedWriter, sizing, equality,
 * hashing and conversion to a ProfileBuilder2. Writing and sizing both treat empty strings and
 * zero numbers as absent and walk field numbers 1 to 7 in order, then the unknown fields in c. The
 * size in the inherited b and the hash in the inherited a are computed on first call and then
 * cached, so they reflect the field values at that moment. Instances come either from the no-arg
 * constructor, which gives default values, or from ProfileBuilder2, which copies its fields in
 * after construction.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.WireFormat;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.hash.FieldHash;

import java.nio.charset.Charset;

public final class Profile2 extends GeneratedMessage {

    /**
     * Built with the no-arg constructor, so every string is empty and every number zero; f() and
     * ProfileBuilder2.mergeFrom compare against it by identity to skip copying.
     */
    public static final Profile2 defaultInstance = new Profile2();
    /**
     * Shared parser used by parseFrom and by ProfileBuilder2 when it reads from a CodedReader.
     */
    public static final AdRequestParser parser = new AdRequestParser();
    public volatile String name;
    public volatile String source;
    public volatile String target;
    public int width;
    public int height;
    public volatile String tag;
    public long timestamp;
    /**
     * Tri-state cache read by d(): -1 means not yet checked, 1 initialized, 0 not initialized.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * Leaves the strings null; ProfileBuilder2.j assigns every field right after this constructor
     * returns.
     */
    public Profile2(ProfileBuilder2 builder) {
        super(builder);
    }

    /**
     * Sets each string to empty, so the default instance writes no known-field bytes, only its
     * unknown fields.
     */
    public Profile2() {

        name = "";
        source = "";
        target = "";
        tag = "";
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.profile2AccessorTable.a(Profile2.class, ProfileBuilder2.class);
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
        // This is the only value the method stores, so the first call on a fresh message returns
        // true and later calls take the 1 branch.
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
        // Each field is skipped when empty or zero, and b() applies the same skips in the same
        // order, so a change here needs the matching change there or the computed size will
        // disagree with the bytes written.
        if (!b(name)) {
            a(output, 1, name);
        }
        if (!b(source)) {
            a(output, 2, source);
        }
        if (!b(target)) {
            a(output, 3, target);
        }
        if (width != 0) {
            // The numeric fields go straight through the CodedWriterImpl cast, so any other
            // CodedWriter implementation causes a ClassCastException.
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(4, 0);
            stream.e(width);
        }
        if (height != 0) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(5, 0);
            stream.e(height);
        }
        if (!b(tag)) {
            a(output, 6, tag);
        }
        if (timestamp != 0L) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(7, 0);
            stream.c(timestamp);
        }
        // Unknown fields kept from parsing are written last, after every known field.
        c.a(output);
    }

    /**
     * Computes the serialized size once and caches it.
     */
    @Override
    public final int b() {
        // A value of -1 in the inherited b marks an uncomputed size; once set, later calls return
        // it without reading the fields again.
        int cachedSize = b;
        if (cachedSize != -1)
            return cachedSize;

        cachedSize = 0;
        if (!b(name)) {
            cachedSize += a(1, name);
        }
        if (!b(source)) {
            cachedSize += a(2, source);
        }
        if (!b(target)) {
            cachedSize += a(3, target);
        }
        if (width != 0) {
            cachedSize += CodedWriter.a(4, width);
        }
        if (height != 0) {
            cachedSize += CodedWriter.a(5, height);
        }
        if (!b(tag)) {
            cachedSize += a(6, tag);
        }
        if (timestamp != 0L) {
            // The timestamp's size is the tag size for field 7 plus the size of the long value,
            // summed separately rather than through the two-argument helper used for width and
            // height.
            int tagSize = CodedWriter.b(7);
            cachedSize += CodedWriter.a(timestamp) + tagSize;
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

        if (!(o instanceof Profile2)) {
            return super.equals(o);
        }

        final Profile2 other = (Profile2) o;
        String name = this.name;
        if (name == null) {
            name = ((ProtoBytes) (Object) name).d();
            this.name = name;
        }
        String otherName = other.name;
        if (otherName == null) {
            otherName = ((ProtoBytes) (Object) otherName).d();
            other.name = otherName;
        }
        // Fields are compared in number order and the first mismatch returns false; unknown fields
        // are compared only after all known fields match.
        if (!name.equals(otherName)) {
            return false;
        }
        String source = this.source;
        if (source == null) {
            source = ((ProtoBytes) (Object) source).d();
            this.source = source;
        }
        String otherSource = other.source;
        if (otherSource == null) {
            otherSource = ((ProtoBytes) (Object) otherSource).d();
            other.source = otherSource;
        }
        if (!source.equals(otherSource)) {
            return false;
        }
        String target = this.target;
        if (target == null) {
            target = ((ProtoBytes) (Object) target).d();
            this.target = target;
        }
        String otherTarget = other.target;
        if (otherTarget == null) {
            otherTarget = ((ProtoBytes) (Object) otherTarget).d();
            other.target = otherTarget;
        }
        if (!target.equals(otherTarget)) {
            return false;
        }
        if (width != other.width) {
            return false;
        }
        if (height != other.height) {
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
        if (timestamp != other.timestamp) {
            return false;
        }
        return c.equals(other.c);
    }

    /**
     * Returns a hash code value for this message, cached once computed.
     */
    @Override
    public final int hashCode() {
        // A cached 0 means not computed, so a message whose hash comes out as 0 recomputes it on
        // every call.
        int hash = a;
        if (hash != 0) {
            return hash;
        }
        // Starts from the descriptor, then folds each field in order through FieldHash.mix with
        // the position index running from 1 to 7.
        hash = FieldHash.mix(Descriptors.profile2Descriptor, 779, 37, 1, 53);
        String name = this.name;
        if (name == null) {
            name = ((ProtoBytes) (Object) name).d();
            this.name = name;
        }
        hash = FieldHash.mix(name, hash, 37, 2, 53);
        String source = this.source;
        if (source == null) {
            source = ((ProtoBytes) (Object) source).d();
            this.source = source;
        }
        hash = FieldHash.mix(source, hash, 37, 3, 53);
        String target = this.target;
        if (target == null) {
            target = ((ProtoBytes) (Object) target).d();
            this.target = target;
        }
        hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(target, hash, 37, 4, 53), width, 37,
                5, 53), height, 37, 6, 53);
        String tag = this.tag;
        if (tag == null) {
            tag = ((ProtoBytes) (Object) tag).d();
            this.tag = tag;
        }
        hash = FieldHash.mix(tag, hash, 37, 7, 53);
        long timestamp = this.timestamp;
        // Reads the library's charset constant; the value is not used.
        Charset charset = WireFormat.a;
        // The long is folded to an int by XOR of its halves: 0x100000002 gives 0x100000003, whose
        // low 32 bits are 3; the sum is scaled by 29 and the unknown fields' hash is added.
        return this.a = c.hashCode() + (hash + (int) (timestamp ^ timestamp >>> 32)) * 29;
    }

    /**
     * Creates a new builder, filled from this message unless it is the default instance.
     */
    @Override
    public final ProfileBuilder2 f() {
        // The default instance has nothing to copy, so its builder starts empty.
        if (this == defaultInstance) {
            return new ProfileBuilder2();
        } else {
            return new ProfileBuilder2().mergeFrom(this);
        }
    }

    @Override
    public final a_2 i() {
        // Goes through the default instance, so the result is always an empty ProfileBuilder2
        // whatever this message holds.
        return Profile2.defaultInstance.f();
    }

    public static final Profile2 DEFAULT_INSTANCE = defaultInstance;

    public static Profile2 parseFrom(byte[] data) throws java.io.IOException {
        // Parses through the shared parser and casts the result to Profile2.
        return (Profile2) parser.a(data);
    }

    public static final AdRequestParser PARSER = parser;

    @Override
    public final ProfileBuilder2 toBuilder() {
        // Same builder as f(): a copy of this message's fields, or an empty builder for the
        // default instance.
        return f();
    }
}
