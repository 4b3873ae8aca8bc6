/*
 * Represents a message with five fields numbered 1 to 5 (two ints, two strings, then a count int)
 * plus unknown fields. Writing, sizing, equality and hashing walk those fields in the same order.
 * Writing and sizing both skip int fields equal to 0 and strings that GeneratedMessage.b flags.
 * The size and the hash are cached in inherited fields after their first computation.
 * HeaderBuilder2 supplies builders through f() and i(), HeaderParser does the parsing, and the
 * methods after the static block expose the same operations under readable names.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class Identity extends com.dalmeria.sdk.proto2.GeneratedMessage implements com.dalmeria.sdk.proto2.BaseResponse {
    public static final Identity defaultInstance;
    public int major;
    public int minor;
    /**
     * volatile, so a write to name or label is seen by other threads that read the field.
     */
    public volatile String name;
    public volatile String label;
    public int count;
    /**
     * Holds -1 for not yet checked, 1 for true and 0 for false; only d() reads or writes it here.
     */
    public byte memoizedIsInitialized;
    public static final HeaderParser parser;

    /**
     * Unlike the no-arg form, this leaves every field at its Java default, so name and label stay
     * null until something assigns them.
     */
    public Identity(HeaderBuilder2 builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
    }

    public Identity() {
        this.memoizedIsInitialized = -1;
        // Empty strings rather than null let the default instance be written, sized and compared.
        this.name = "";
        this.label = "";
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        // Each int field is written only when non-zero, as c(n, 0) followed by e(value) for field
        // n. The output must be a CodedWriterImpl whenever an int is non-zero, or the cast throws.
        int major = this.major;
        if (major != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl protoOutput = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            protoOutput.c(1, 0);
            protoOutput.e(major);
        }

        int minor = this.minor;
        if (minor != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl protoOutput = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            protoOutput.c(2, 0);
            protoOutput.e(minor);
        }

        // Strings are guarded by the same GeneratedMessage.b test that b() uses, so the cached
        // size matches the bytes written.
        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.name)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 3, this.name);
        }

        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.label)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 4, this.label);
        }

        int count = this.count;
        if (count != 0) {
            com.dalmeria.sdk.proto2.CodedWriterImpl protoOutput = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            protoOutput.c(5, 0);
            protoOutput.e(count);
        }

        // Unknown fields are written last, after field 5.
        this.c.a(output);
    }

    @Override
    public final int b() {
        // this.b caches the total, with -1 meaning not yet computed. Once set it is returned
        // unchanged, so fields must not change after the first call. Example: with only major = 7,
        // the total is CodedWriter.a(1, 7) plus this.c.b().
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.major != 0) {
                size = 0 + com.dalmeria.sdk.proto2.CodedWriter.a(1, this.major);
            }

            if (this.minor != 0) {
                size += com.dalmeria.sdk.proto2.CodedWriter.a(2, this.minor);
            }

            if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.name)) {
                size += com.dalmeria.sdk.proto2.GeneratedMessage.a(3, this.name);
            }

            if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.label)) {
                size += com.dalmeria.sdk.proto2.GeneratedMessage.a(4, this.label);
            }

            if (this.count != 0) {
                size += com.dalmeria.sdk.proto2.CodedWriter.a(5, this.count);
            }

            size += this.c.b();
            this.b = size;
            return size;
        }
    }

    @Override
    public final boolean d() {
        // Both constructors start at -1, so the first call stores 1. The result is true unless
        // something else has stored 0.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public static HeaderParser getParser() {
        return parser;
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares major, minor, name, label and count in order, returns false at the first
        // mismatch, and checks unknown fields last. A non-Identity argument goes to super.equals
        // instead of returning false.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof Identity)) {
            return super.equals(obj);
        } else {
            Identity other = (Identity) obj;
            if (this.major != other.major) {
                return false;
            } else if (this.minor != other.minor) {
                return false;
            } else {
                String ownName = this.name;
                if (ownName == null) {
                    ownName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) ownName).d();
                    this.name = ownName;
                }

                String otherName = other.name;
                if (otherName == null) {
                    otherName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherName).d();
                    other.name = otherName;
                }

                if (!ownName.equals(otherName)) {
                    return false;
                } else {
                    String ownLabel = this.label;
                    if (ownLabel == null) {
                        ownLabel = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) ownLabel).d();
                        this.label = ownLabel;
                    }

                    String otherLabel = other.label;
                    if (otherLabel == null) {
                        otherLabel = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherLabel).d();
                        other.label = otherLabel;
                    }

                    if (!ownLabel.equals(otherLabel)) {
                        return false;
                    } else if (this.count != other.count) {
                        return false;
                    } else {
                        return !this.c.equals(other.c) ? false : true;
                    }
                }
            }
        }
    }

    @Override
    public final int hashCode() {
        // this.a caches the hash, with 0 meaning not yet computed, so a hash that works out to 0
        // is recomputed on every call.
        if (this.a != 0) {
            return this.a;
        } else {
            // Starts from the descriptor and folds in major, minor, name and label with
            // FieldHash.mix, in the order equals compares them, so equal messages hash alike.
            // count is then added rather than mixed, and the unknown fields' hash is added last.
            int hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.identityDescriptor, 779, 37, 1, 53),
                    this.major, 37, 2, 53), this.minor, 37, 3, 53);
            String ownName = this.name;
            if (ownName == null) {
                ownName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) ownName).d();
                this.name = ownName;
            }
            hash = FieldHash.mix(ownName, hash, 37, 4, 53);
            String ownLabel = this.label;
            if (ownLabel == null) {
                ownLabel = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) ownLabel).d();
                this.label = ownLabel;
            }
            hash = (FieldHash.mix(ownLabel, hash, 37, 5, 53) + this.count) * 29;
            hash = this.c.hashCode() + hash;
            this.a = hash;
            return hash;
        }
    }

    @Override
    public final HeaderBuilder2 f() {
        // The default instance gets a blank builder. Any other instance has its fields copied into
        // a new builder through mergeFrom.
        return this == defaultInstance ? new HeaderBuilder2() : (new HeaderBuilder2()).mergeFrom(this);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        return defaultInstance.f();
    }

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        return Descriptors.identityFieldAccessorTable.a(Identity.class, HeaderBuilder2.class);
    }

    static {
        // Must run before the DEFAULT_INSTANCE alias below copies defaultInstance. Static
        // initializers run in source order, so moving that alias above this block would leave it
        // null.
        defaultInstance = new Identity();
        parser = new HeaderParser();
    }

    // The readable dialect's names (HeaderBuilder2 builds this message), handed on to the above.

    @Override
    public int getSerializedSize() {
        // Returns the same cached size as b(), so it follows the same rule about changing fields.
        return b();
    }

    @Override
    public void writeTo(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        a(output);
    }

    @Override
    public boolean isInitialized() {
        return d();
    }

    @Override
    public Identity getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public HeaderBuilder2 newBuilderForType() {
        // Always returns a blank builder, unlike toBuilder, which copies this message's fields.
        return new HeaderBuilder2();
    }

    @Override
    public HeaderBuilder2 toBuilder() {
        return f();
    }

    public static Identity parseFrom(byte[] data) throws java.io.IOException {
        // Parses the whole byte array through the shared HeaderParser and casts the result to
        // Identity.
        return (Identity) parser.a(data);
    }

    public static final Identity DEFAULT_INSTANCE = defaultInstance;
}
