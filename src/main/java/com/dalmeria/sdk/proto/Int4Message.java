/*
 * Holds four optional int32 values and writes, sizes, compares and hashes them by one rule: a
 * value counts only while its marker equals its field number. write and b walk fields 1 to 4 in
 * the same order, and both end with the unknown-field set c, so the byte count from b matches what
 * a writes. equals and hashCode read each value through the same marker test, so a value left
 * behind after its marker is cleared affects neither of them.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.b2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;

/**
 * Four optional int32 values, fields 1 to 4. Each value has a case marker equal to its field
 * number while it is set and 0 while it is not; only set values are written.
 */
public final class Int4Message extends GeneratedMessage {

    /**
     * defaultInstance and DEFAULT_INSTANCE name one object, as parser and PARSER do; f and e
     * compare against this object, or return it, by identity.
     */
    public static final Int4Message defaultInstance = new Int4Message();
    public static final Int4Message DEFAULT_INSTANCE = defaultInstance;
    public static final Int4MessageParser parser = new Int4MessageParser();
    public static final Int4MessageParser PARSER = parser;

    public Integer valueOne;
    public Integer valueTwo;
    public Integer valueThree;
    public Integer valueFour;
    public int caseOne;
    public int caseTwo;
    public int caseThree;
    public int caseFour;

    public Int4Message() {
    }

    public Int4Message(Int4MessageBuilder builder) {
        super(builder);
    }

    /**
     * Writes one field only when marker equals field. For example, caseTwo 0 skips valueTwo even
     * if it holds a number, while caseTwo 2 writes field 2 with valueTwo.
     */
    private static void write(CodedWriter output, int field, int marker, Integer value) throws ProtoWriteException {
        if (marker == field) {
            CodedWriterImpl stream = (CodedWriterImpl) output;
            stream.c(field, 0);
            stream.e(value);
        }
    }

    @Override
    public final void a(CodedWriter output) throws ProtoWriteException {
        write(output, 1, caseOne, valueOne);
        write(output, 2, caseTwo, valueTwo);
        write(output, 3, caseThree, valueThree);
        write(output, 4, caseFour, valueFour);
        // The unknown-field set c is written last, after fields 1 to 4.
        c.a(output);
    }

    @Override
    public final int b() {
        // b caches the size. -1 means not yet computed, and any other value is returned unchanged,
        // so the fields must not change after the first call.
        int size = b;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Each test mirrors the marker check in write, so a field counted here is exactly a field
        // that a writes.
        if (caseOne == 1) {
            size += CodedWriter.a(1, valueOne.intValue());
        }
        if (caseTwo == 2) {
            size += CodedWriter.a(2, valueTwo.intValue());
        }
        if (caseThree == 3) {
            size += CodedWriter.a(3, valueThree.intValue());
        }
        if (caseFour == 4) {
            size += CodedWriter.a(4, valueFour.intValue());
        }
        size += c.b();
        b = size;
        return size;
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return defaultInstance;
    }

    @Override
    public final Int4MessageBuilder f() {
        return this == defaultInstance ? new Int4MessageBuilder() : new Int4MessageBuilder().mergeInt4Message(this);
    }

    @Override
    public final b2_2 i() {
        return new Int4MessageBuilder();
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.int4AccessorTable.a(Int4Message.class, Int4MessageBuilder.class);
    }

    /**
     * Gives 0 for a value whose marker is not set, so an unset field is compared as 0 whatever its
     * Integer holds.
     */
    private static int value(int marker, int field, Integer value) {
        return marker == field ? value.intValue() : 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Objects that are not Int4Message are left to the superclass comparison.
        if (!(object instanceof Int4Message)) {
            return super.equals(object);
        }
        Int4Message other = (Int4Message) object;
        // Markers must match as well as values. A message with caseOne 1 and valueOne 0 differs
        // from one with caseOne 0, though value gives 0 for both.
        return caseOne == other.caseOne && value(caseOne, 1, valueOne) == value(other.caseOne, 1, other.valueOne)
                && caseTwo == other.caseTwo && value(caseTwo, 2, valueTwo) == value(other.caseTwo, 2, other.valueTwo)
                && caseThree == other.caseThree && value(caseThree, 3, valueThree) == value(other.caseThree, 3, other.valueThree)
                && caseFour == other.caseFour && value(caseFour, 4, valueFour) == value(other.caseFour, 4, other.valueFour)
                && c.equals(other.c);
    }

    @Override
    public final int hashCode() {
        // a caches the hash and 0 means not computed, so a hash that happens to come out as 0 is
        // recomputed on every call.
        if (a != 0) {
            return a;
        }
        // Only set fields join the hash. Each is mixed with its field number before its value is
        // added, so the hash covers the same fields that equals compares.
        int hash = 779 + Descriptors.int4Descriptor.hashCode();
        if (caseOne == 1) {
            hash = FieldHash.mix(hash, 37, 1, 53) + valueOne;
        }
        if (caseTwo == 2) {
            hash = FieldHash.mix(hash, 37, 2, 53) + valueTwo;
        }
        if (caseThree == 3) {
            hash = FieldHash.mix(hash, 37, 3, 53) + valueThree;
        }
        if (caseFour == 4) {
            hash = FieldHash.mix(hash, 37, 4, 53) + valueFour;
        }
        // The unknown fields enter last: the running hash times 29, plus the hash of c, is stored
        // in a.
        a = hash * 29 + c.hashCode();
        return a;
    }

}
