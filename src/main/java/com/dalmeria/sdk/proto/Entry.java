/*
 * Entry is a message with an int and a string, written by a(CodedWriter) and sized by b(). Both
 * skip a zero number and an empty label and end with the unknown fields in c. The size is cached
 * in field b and the hash code in field a. equals compares number, label and c, and hashCode
 * combines the same three.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;

/**
 * A number (field 1, an enum number) and a label (field 2); built by IdNameMessageBuilder, read
 * by EntryParser. Zero and empty fields are left out.
 */
public final class Entry extends GeneratedMessage {

    public static final Entry DEFAULT_INSTANCE = new Entry();

    public static final EntryParser PARSER = new EntryParser();

    public int number;

    /**
     * Starts as "", so the equality and hashing code can call methods on it without a null check.
     */
    public volatile String label = "";

    public Entry() {
    }

    public Entry(IdNameMessageBuilder builder) {
        super(builder);
    }

    public String getLabel() {
        return label;
    }

    @Override
    public UnknownFieldSet a() {
        return c;
    }

    @Override
    public FieldAccessorTable l() {
        return Descriptors.entryAccessorTable.a(Entry.class, IdNameMessageBuilder.class);
    }

    @Override
    public IdNameMessageBuilder f() {
        return this == DEFAULT_INSTANCE ? new IdNameMessageBuilder() : new IdNameMessageBuilder().mergeFrom(this);
    }

    @Override
    public IdNameMessageBuilder i() {
        return new IdNameMessageBuilder();
    }

    @Override
    public void a(CodedWriter output) throws ProtoWriteException {
        // A zero number is not written, so it reads back as the default 0.
        if (number != 0) {
            output.b(1, number);
        }
        if (!GeneratedMessage.b(label)) {
            GeneratedMessage.a(output, 2, label);
        }
        c.a(output);
    }

    @Override
    public int b() {
        // -1 marks b as not yet computed; any other value is returned directly.
        if (b != -1) {
            return b;
        }
        // A zero number adds nothing to the size.
        int size = number != 0 ? CodedWriter.b(1) + CodedWriter.a(number) : 0;
        if (!GeneratedMessage.b(label)) {
            size += GeneratedMessage.a(2, label);
        }
        // The size of the unknown fields in c is added last, matching the write order.
        b = size + c.b();
        return b;
    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public boolean equals(Object obj) {
        // Anything that is not an Entry is handled by the inherited equals.
        if (!(obj instanceof Entry)) {
            return super.equals(obj);
        }
        Entry other = (Entry) obj;
        // Two entries are equal only when number, label and unknown fields all match.
        return number == other.number && label.equals(other.label) && c.equals(other.c);
    }

    @Override
    public int hashCode() {
        // 0 means the hash is not cached yet, so a hash that comes out as 0 is computed again on
        // every call.
        if (a != 0) {
            return a;
        }
        int hash = FieldHash.mix(FieldHash.mix(Descriptors.entryDescriptor, 779, 37, 1, 53), number, 37, 2, 53);
        // The label's hash is added to the mixed value, the sum is multiplied by 29, and the
        // unknown fields' hash is added.
        a = (label.hashCode() + hash) * 29 + c.hashCode();
        return a;
    }

}
