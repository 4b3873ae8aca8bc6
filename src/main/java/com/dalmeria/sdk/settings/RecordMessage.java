/*
 * Holds a message of three int fields and two String fields that can serialize itself, report its
 * encoded size, and compare and hash by value. Serialization and size counting apply the same
 * rule: zero ints and strings for which GeneratedMessage.b holds are skipped, and unknown fields
 * always come last. The encoded size is cached in the inherited field b, and the hash in the
 * inherited field a. f() produces a RecordBuilder preloaded with this message's values.
 */
package com.dalmeria.sdk.settings;

import com.dalmeria.sdk.proto.RecordBuilder;
import com.dalmeria.sdk.proto.RecordParser;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class RecordMessage extends com.dalmeria.sdk.proto2.GeneratedMessage {
    /**
     * Built by the no-arg constructor, so both strings are empty and all ints are 0.
     */
    public static final RecordMessage defaultInstance = new RecordMessage();
    public static final RecordParser PARSER = new RecordParser();
    public int code;
    public int count;
    /**
     * The strings are volatile. equals and hashCode may write them back while reading.
     */
    public volatile String name;
    public volatile String label;
    public int size;
    /**
     * Holds -1 before d() is first called, then 1. d() stores 1 and never stores 0.
     */
    public byte memoizedIsInitialized = -1;

    @Override
    public final com.dalmeria.sdk.proto2.FieldAccessorTable l() {
        return Descriptors.recordFieldAccessorTable.a(RecordMessage.class, RecordBuilder.class);
    }

    @Override
    public final boolean d() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            // The first call caches true, so later calls return from the branch above.
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    public RecordMessage(RecordBuilder builder) {
        super(builder);
    }

    public RecordMessage() {
        // Strings start empty rather than null. The int fields keep Java's default of 0.
        this.name = "";
        this.label = "";
    }

    @Override
    public final void a(com.dalmeria.sdk.proto2.CodedWriter output) throws com.dalmeria.sdk.proto2.ProtoWriteException {
        // field 1 is written only when nonzero: c(1, 0) emits its tag and e the value. output must
        // then be a CodedWriterImpl, or the cast throws ClassCastException.
        int value = this.code;
        com.dalmeria.sdk.proto2.CodedWriterImpl encoder;
        if (value != 0) {
            encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(1, 0);
            encoder.e(value);
        }

        value = this.count;
        if (value != 0) {
            encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(2, 0);
            encoder.e(value);
        }

        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.name)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 3, this.name);
        }

        if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.label)) {
            com.dalmeria.sdk.proto2.GeneratedMessage.a(output, 4, this.label);
        }

        value = this.size;
        if (value != 0) {
            encoder = (com.dalmeria.sdk.proto2.CodedWriterImpl) output;
            encoder.c(5, 0);
            encoder.e(value);
        }

        UnknownFieldSet unknownFieldSet = this.c;
        // Unknown fields are always appended after the five known fields.
        unknownFieldSet.a(output);
    }

    @Override
    public final int b() {
        int size = this.b;
        int sizeCode;
        // A cached value of -1 means the size has not been computed yet. Any other value is
        // returned as is.
        if (size != -1) {
            sizeCode = size;
        } else {
            // Sums only the fields that a() writes. For example, with every int 0 and both strings
            // skipped, the total equals the unknown fields' size.
            sizeCode = 0;
            size = this.code;
            if (size != 0) {
                sizeCode = com.dalmeria.sdk.proto2.CodedWriter.a(1, size);
            }

            int sizeCount = this.count;
            if (sizeCount != 0) {
                sizeCode += com.dalmeria.sdk.proto2.CodedWriter.a(2, sizeCount);
            }

            if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.name)) {
                sizeCode += com.dalmeria.sdk.proto2.GeneratedMessage.a(3, this.name);
            }

            if (!com.dalmeria.sdk.proto2.GeneratedMessage.b(this.label)) {
                sizeCode += com.dalmeria.sdk.proto2.GeneratedMessage.a(4, this.label);
            }

            int sizeSize = this.size;
            if (sizeSize != 0) {
                sizeCode += com.dalmeria.sdk.proto2.CodedWriter.a(5, sizeSize);
            }

            UnknownFieldSet unknownFieldSet = this.c;
            sizeSize = unknownFieldSet.b();
            sizeCode += sizeSize;
            // The total is cached, so later calls skip the recount.
            this.b = sizeCode;
        }

        return sizeCode;
    }

    @Override
    public final RecordBuilder f() {
        // The default instance yields an empty builder. Any other instance yields a builder that
        // has merged this message.
        return this == defaultInstance ? new RecordBuilder() : (new RecordBuilder()).mergeMessage(this);
    }

    @Override
    public final com.dalmeria.sdk.proto2.a_2 i() {
        // Always starts from the default instance, so the builder is empty whatever this message
        // holds.
        return defaultInstance.f();
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    @Override
    public final int hashCode() {
        int hash = this.a;
        // A cached 0 counts as not computed, so a hash that really comes out 0 is recomputed on
        // every call.
        if (hash != 0) {
            return hash;
        } else {
            // Seeds with 779 and mixes in the descriptor and then each field in turn through
            // FieldHash.mix. The constants 37 and 53 are the same at every step, and the index
            // runs 1 for the descriptor and 2 to 5 for the fields.
            hash = 779;
            hash = FieldHash.mix(Descriptors.recordDescriptor, hash, 37, 1, 53);
            hash = FieldHash.mix(hash, this.code, 37, 2, 53);
            hash = FieldHash.mix(hash, this.count, 37, 3, 53);
            String name = this.name;
            if (name == null) {
                name = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) name).d();
                this.name = name;
            }
            hash = FieldHash.mix(name, hash, 37, 4, 53);
            String label = this.label;
            if (label == null) {
                label = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) label).d();
                this.label = label;
            }
            hash = FieldHash.mix(label, hash, 37, 5, 53);
            // size enters directly: for a running hash of 10 and a size of 3, this gives (10 + 3)
            // * 29 = 377. The unknown fields' hash is then added.
            hash = (hash + this.size) * 29;
            hash = this.c.hashCode() + hash;
            this.a = hash;
            return hash;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof RecordMessage)) {
            // For anything that is not a RecordMessage, the superclass decides.
            return super.equals(obj);
        }
        RecordMessage other = (RecordMessage) obj;
        // Fields are compared in declaration order, and the first difference returns false.
        if (this.code != other.code) {
            return false;
        } else if (this.count != other.count) {
            return false;
        }
        String name = this.name;
        if (name == null) {
            name = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) name).d();
            this.name = name;
        }
        String otherName = other.name;
        if (otherName == null) {
            otherName = ((com.dalmeria.sdk.proto2.ProtoBytes) (Object) otherName).d();
            other.name = otherName;
        }
        if (!name.equals(otherName)) {
            return false;
        }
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
        if (!label.equals(otherLabel)) {
            return false;
        } else if (this.size != other.size) {
            return false;
        } else {
            // All five fields match, so the unknown field sets decide the result.
            return this.c.equals(other.c);
        }
    }

    @Override
    public final com.dalmeria.sdk.proto2.c_2 e() {
        return defaultInstance;
    }

    public static RecordParser getParser() {
        return PARSER;
    }

    /**
     * Declared after defaultInstance, so static initialization has already set it and both names
     * refer to the same object.
     */
    public static final RecordMessage DEFAULT_INSTANCE = defaultInstance;

    /**
     * Another name for the same parser object that getParser returns.
     */
    public static final RecordParser parser = PARSER;
}
