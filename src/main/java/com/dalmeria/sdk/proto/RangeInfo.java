/*
 * Message type carrying two int values and a string label, encoded by the proto2 runtime as fields
 * 1, 2 and 3. Writing, sizing, equality and hashing all read the same three fields plus unknown
 * fields. Writing and sizing skip a zero int, and skip the label whenever GeneratedMessage.b
 * returns true for it. The encoded size and the hash are cached in inherited fields.
 * ReportBuilder2 instances build and copy these messages, and the shared default instance yields
 * an empty builder.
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

public final class RangeInfo extends GeneratedMessage {
    public int start;

    public int end;

    public volatile String label;

    /**
     * Tri-state cache for d(): -1 means not yet checked, 0 means known false, 1 means known true.
     */
    public byte memoizedIsInitialized = -1;

    public RangeInfo() {
        this.label = "";
    }

    /**
     * Hands the builder to the superclass; this constructor assigns none of the fields itself.
     */
    public RangeInfo(ReportBuilder2 builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet a() {
        return this.c;
    }

    /**
     * No field is required, so the first call stores 1 and returns true. It returns false only if
     * the cache was set to 0 elsewhere.
     */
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
     * Writes field 1, then field 2, then the label, then the unknown fields. Each int goes out as
     * a header from c with its field number and 0, then its value from e. For example, start 5 and
     * end 0 writes only field 1's header and the value 5 before the label. The cast assumes output
     * is a CodedWriterImpl.
     */
    @Override
    public final void a(CodedWriter output)
            throws ProtoWriteException {
        if (this.start != 0) {
            CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(1, 0);
            encoder.e(this.start);
        }
        if (this.end != 0) {
            CodedWriterImpl encoder = (CodedWriterImpl) output;
            encoder.c(2, 0);
            encoder.e(this.end);
        }
        // The label is written only when GeneratedMessage.b returns false for it; b() uses the
        // same test, so the written bytes and the computed size agree.
        if (!GeneratedMessage.b(this.label))
            GeneratedMessage.a(output, 3, this.label);
        this.c.a(output);
    }

    /**
     * Returns the cached size in the inherited field b unless it is -1. Otherwise it sums the same
     * conditional parts that a(CodedWriter) writes and stores the total.
     */
    @Override
    public final int b() {
        int size = this.b;
        if (size != -1)
            return size;
        size = 0;
        if (this.start != 0)
            size += CodedWriter.a(1, this.start);
        if (this.end != 0)
            size += CodedWriter.a(2, this.end);
        if (!GeneratedMessage.b(this.label))
            size += GeneratedMessage.a(3, this.label);
        size += this.c.b();
        return this.b = size;
    }

    @Override
    public final b2_2 f() {
        // The default instance has nothing to copy, so a fresh builder is returned without
        // merging.
        if (this == DEFAULT_INSTANCE)
            return new ReportBuilder2();
        return (new ReportBuilder2()).mergeFrom(this);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Objects of other types are handed to the superclass comparison instead of being rejected
        // here.
        if (!(obj instanceof RangeInfo))
            return super.equals(obj);
        RangeInfo other = (RangeInfo) obj;
        if (this.start != other.start)
            return false;
        if (this.end != other.end)
            return false;
        // Both labels are read through getLabel so they are compared as Strings.
        if (!getLabel().equals(other.getLabel()))
            return false;
        if (!this.c.equals(other.c))
            return false;
        return true;
    }

    /**
     * The hash is cached in the inherited field a, where 0 means not yet computed, so a hash that
     * works out to 0 is recomputed on every call.
     */
    @Override
    public final int hashCode() {
        int a = this.a;
        if (a != 0)
            return a;
        // Seeds the hash from the descriptor, then folds in start and end through FieldHash.mix,
        // adds the label's hash, and combines the unknown fields with multiplier 29. Changing this
        // order changes every hash.
        a = FieldHash.mix(Descriptors.rangeInfoDescriptor, 779, 37, 1, 53);
        a = FieldHash.mix(a, this.start, 37, 2, 53);
        a = FieldHash.mix(a, this.end, 37, 3, 53);
        a = getLabel().hashCode() + a;
        a = 29 * a + this.c.hashCode();
        return this.a = a;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns label as a String. If it is not one, it is converted through ProtoBytes.d and the
     * result is stored back in label.
     */
    public final String getLabel() {
        Object ref = this.label;
        if (ref instanceof String)
            return (String) ref;
        String s = ((ProtoBytes) ref).d();
        this.label = s;
        return s;
    }

    public static ReportParser parser() {
        return PARSER;
    }

    @Override
    public final a_2 i() {
        return new ReportBuilder2();
    }

    @Override
    public final FieldAccessorTable l() {
        FieldAccessorTable ref = Descriptors.rangeInfoAccessorTable;
        return ref.a(RangeInfo.class, ReportBuilder2.class);
    }

    /**
     * Shared empty message returned by e(); f() gives it a builder without copying.
     */
    public static final RangeInfo DEFAULT_INSTANCE = new RangeInfo();

    public static final ReportParser PARSER = new ReportParser();
}
