/*
 * Holds a flat record of five int settings and two strings and serializes it as protobuf wire
 * data, with a(CodedWriter) writing and b() sizing the same seven fields in the same order,
 * followed by unknown fields. equals and hashCode use those same fields plus unknown fields. b()
 * and hashCode() cache their results in the inherited b and a fields, so fields must be set before
 * those methods first run. parseFrom and getParser expose PARSER for decoding bytes, while f() and
 * i() provide ProfileBuilder3 builders, either seeded from this message or empty.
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

public final class RecordInfo2 extends GeneratedMessage {
    /**
     * Empty prototype built by the no-arg constructor; it is declared before PARSER, so static
     * initialization creates it first.
     */
    public static final RecordInfo2 DEFAULT_INSTANCE = new RecordInfo2();
    public static final RecordParser4 PARSER = new RecordParser4();
    /**
     * name is field 6 and token field 7, both written after the ints and only when b(...) returns
     * false for them.
     */
    public volatile String name;
    public volatile String token;
    /**
     * Wire numbers differ from declaration order: versionCode 1, retryCount 2, timeoutMillis 3,
     * maxSize 4, priority 5; each is written only when not 0.
     */
    public int priority;
    public int versionCode;
    public int maxSize;
    public int timeoutMillis;
    public int retryCount;
    public byte memoizedIsInitialized = -1;


    public RecordInfo2(ProfileBuilder3 builder) {
        super(builder);
    }

    public static RecordParser4 getParser() {
        return PARSER;
    }

    @Override
    public final boolean d() {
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

    /**
     * Emits fields 1 to 7 in number order, then unknown fields; any condition changed here must be
     * changed in b() too.
     */
    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        // The tag for field 1 with wire type 0 is (1 << 3) | 0 = 8, followed by versionCode as a
        // varint; a value of 0 writes nothing.
        if (this.versionCode != 0) {
            ((CodedWriterImpl) output).c(1, 0);
            ((CodedWriterImpl) output).e(this.versionCode);
        }

        if (this.retryCount != 0) {
            ((CodedWriterImpl) output).c(2, 0);
            ((CodedWriterImpl) output).e(this.retryCount);
        }

        if (this.timeoutMillis != 0) {
            ((CodedWriterImpl) output).c(3, 0);
            ((CodedWriterImpl) output).e(this.timeoutMillis);
        }

        if (this.maxSize != 0) {
            ((CodedWriterImpl) output).c(4, 0);
            ((CodedWriterImpl) output).e(this.maxSize);
        }

        if (this.priority != 0) {
            ((CodedWriterImpl) output).c(5, 0);
            ((CodedWriterImpl) output).e(this.priority);
        }

        if (!b(this.name)) {
            a((CodedWriter) output, (int) 6, (Object) this.name);
        }

        if (!b(this.token)) {
            a((CodedWriter) output, (int) 7, (Object) this.token);
        }

        this.c.a(output);
    }

    /**
     * Cached in b, with -1 meaning not yet sized. The first present int may assign rather than
     * add, because size is still 0 at that point.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (this.versionCode != 0) {
                size = CodedWriter.a(1, this.versionCode);
            }

            if (this.retryCount != 0) {
                size += CodedWriter.a(2, this.retryCount);
            }

            if (this.timeoutMillis != 0) {
                size += CodedWriter.a(3, this.timeoutMillis);
            }

            if (this.maxSize != 0) {
                size += CodedWriter.a(4, this.maxSize);
            }

            if (this.priority != 0) {
                size += CodedWriter.a(5, this.priority);
            }

            if (!b(this.name)) {
                size += a(6, this.name);
            }

            if (!b(this.token)) {
                size += a(7, this.token);
            }

            size += this.c.b();
            this.b = size;
            return size;
        }
    }

    /**
     * The five ints are compared first, then name, token and unknown fields; the first mismatch
     * returns false.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof RecordInfo2)) {
            return super.equals(obj);
        } else {
            RecordInfo2 other = (RecordInfo2) obj;
            if (this.versionCode != other.versionCode) {
                return false;
            } else if (this.retryCount != other.retryCount) {
                return false;
            } else if (this.timeoutMillis != other.timeoutMillis) {
                return false;
            } else if (this.maxSize != other.maxSize) {
                return false;
            } else if (this.priority != other.priority) {
                return false;
            }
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
            if (!name.equals(otherName)) {
                return false;
            }
            String token = this.token;
            if (token == null) {
                token = ((ProtoBytes) (Object) token).d();
                this.token = token;
            }
            String otherToken = other.token;
            if (otherToken == null) {
                otherToken = ((ProtoBytes) (Object) otherToken).d();
                other.token = otherToken;
            }
            if (!token.equals(otherToken)) {
                return false;
            }
            return !this.c.equals(other.c) ? false : true;
        }
    }

    /**
     * Cached in a, so a hash that works out to 0 is recomputed on each call. The nested mix calls
     * fold in the descriptor and the five ints, each paired with its own position number, and then
     * name.
     */
    @Override
    public final int hashCode() {
        int hash = this.a;
        if (hash != 0) {
            return hash;
        } else {
            hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(FieldHash.mix(
                    FieldHash.mix(Descriptors.recordInfoDescriptor, 779, 37, 1, 53),
                    this.versionCode, 37, 2, 53),
                    this.retryCount, 37, 3, 53),
                    this.timeoutMillis, 37, 4, 53),
                    this.maxSize, 37, 5, 53),
                    this.priority, 37, 6, 53);
            String name = this.name;
            if (name == null) {
                name = ((ProtoBytes) (Object) name).d();
                this.name = name;
            }
            hash = FieldHash.mix(name, hash, 37, 7, 53);
            String token = this.token;
            if (token == null) {
                token = ((ProtoBytes) (Object) token).d();
                this.token = token;
            }
            // token's hash is added without a mix step, and the sum is scaled by 29 before the
            // unknown fields' hash is added.
            hash = (token.hashCode() + hash) * 29;
            hash = this.c.hashCode() + hash;
            this.a = hash;
            return hash;
        }
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * The default instance yields a bare builder; any other message is copied in through
     * mergeFrom(this).
     */
    @Override
    public final ProfileBuilder3 f() {
        return this == DEFAULT_INSTANCE ? new ProfileBuilder3() : (new ProfileBuilder3()).mergeFrom(this);
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.recordInfoAccessorTable.a(RecordInfo2.class, ProfileBuilder3.class);
    }

    /**
     * Returns an empty builder through the default instance's no-merge branch.
     */
    @Override
    public final a_2 i() {
        return DEFAULT_INSTANCE.f();
    }

    /**
     * Used for DEFAULT_INSTANCE: strings start empty and ints at 0.
     */
    public RecordInfo2() {
        this.name = "";
        this.token = "";
    }

    /**
     * Decodes data through PARSER.a and casts the result to RecordInfo2.
     */
    public static RecordInfo2 parseFrom(byte[] data) throws java.io.IOException {
        return (RecordInfo2) PARSER.a(data);
    }
}
