/*
 * Collects the two fields of an Entry message, an int number and a String label, and turns them
 * into Entry instances. Values come in through mergeFrom, which copies only non-default fields, or
 * through the descriptor setters, which look up an accessor in the shared entry accessor table.
 * The CodedReader overload parses a whole Entry with Entry.PARSER and merges it. c(), i() and j()
 * each copy number_ and label_ into a new Entry and call n(), and c() and i() also reject a result
 * whose d() is false.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.FieldDescriptor;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class IdNameMessageBuilder extends z1 {
    /**
     * Zero is the default, and mergeFrom never copies a zero number, so a merge cannot set this
     * back to 0.
     */
    public int number_ = 0;
    /**
     * Starts empty, which is the value mergeFrom treats as unset.
     */
    public String label_ = "";

    public IdNameMessageBuilder() {
        super(null);
        // Reading Entry.DEFAULT_INSTANCE makes the JVM initialize Entry before the builder is
        // used.
        Entry defaultInstance = Entry.DEFAULT_INSTANCE;
    }

    /**
     * Later non-default values win: merging {number=5, label=""} into a builder holding {3, "a"}
     * leaves {5, "a"}, because the empty label is skipped. The default instance is skipped
     * outright.
     */
    public final IdNameMessageBuilder mergeFrom(Entry other) {
        if (other == Entry.DEFAULT_INSTANCE) {
            return this;
        } else {
            if (other.number != 0) {
                this.number_ = other.number;
                this.o();
            }

            if (!other.getLabel().isEmpty()) {
                this.label_ = other.label;
                this.o();
            }

            // Hands other's unknown-field set to c(...), and o() then runs even when neither field
            // changed.
            IdNameMessageBuilder builder = (IdNameMessageBuilder) this.c(other.c);
            this.o();
            return this;
        }
    }

    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (IdNameMessageBuilder) this.c(unknownFields);
    }

    /**
     * Entry arguments take the field-by-field mergeFrom path, and any other message goes to the
     * superclass a. b(c_2) below does the same, including the fallback to super.a.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof Entry) {
            return this.mergeFrom((Entry) other);
        }
        super.a(other);
        return this;
    }

    /**
     * Resolves the accessor for field in the table bound to Entry and this builder class and
     * applies value through its a method. b(FieldDescriptor, Object) does the same through the
     * accessor's b.
     */
    @Override
    public final a_2 a(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.entryAccessorTable.a(Entry.class, IdNameMessageBuilder.class), field).a(this, value);
        return this;
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        // Replaces the unknown-field set outright, whereas a(UnknownFieldSet) passes it to c(...).
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof Entry) {
            return this.mergeFrom((Entry) other);
        }
        super.a(other);
        return this;
    }

    @Override
    public final a_2 b(FieldDescriptor field, Object value) {
        FieldAccessorTable.a(Descriptors.entryAccessorTable.a(Entry.class, IdNameMessageBuilder.class), field).b(this, value);
        return this;
    }

    /**
     * If parsing fails with InvalidMessageException, the partial Entry it carries in e.a is kept,
     * so the finally block merges whatever was read before e.a() propagates. Any Throwable leaves
     * through sneakyThrow, so the method needs no throws clause.
     */
    @Override
    public final IdNameMessageBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            Entry merged = null;

            try {
                // The unreachable throw lets the InvalidMessageException catch below compile even when nothing in the
                // try declares it.
                if (false) {
                    throw (InvalidMessageException) null;
                }

                Entry parsed = (Entry) Entry.PARSER.a(input, extensionRegistry);
                merged = parsed;
            } catch (InvalidMessageException e) {
                merged = (Entry) e.a;
                throw e.a();
            } finally {
                // merged stays null only when the parser threw something other than
                // InvalidMessageException, and in that case nothing is merged.
                if (merged != null) {
                    this.mergeFrom(merged);
                }

            }

            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the same way as i() below: the result is checked with d(), and a failing one is
     * thrown via a_2.c.
     */
    @Override
    public final c2_2 c() {
        Entry result = new Entry(this);
        result.number = this.number_;
        result.label = this.label_;
        this.n();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    @Override
    public final Object clone() {
        return (IdNameMessageBuilder) this.k();
    }

    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        this.o();
        return this;
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final c_2 e() {
        return Entry.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.entryDescriptor;
    }

    @Override
    public final c_2 i() {
        Entry result = new Entry(this);
        result.number = this.number_;
        result.label = this.label_;
        this.n();
        if (!result.d()) {
            throw a_2.c(result);
        } else {
            return result;
        }
    }

    /**
     * Unlike c() and i(), skips the d() check and always returns the new Entry.
     */
    @Override
    public final c_2 j() {
        Entry result = new Entry(this);
        result.number = this.number_;
        result.label = this.label_;
        this.n();
        return result;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.entryAccessorTable.a(Entry.class, IdNameMessageBuilder.class);
    }

    /**
     * The cast to T is unchecked, so checked exceptions leave without being declared. The
     * RuntimeException return type only lets callers write throw sneakyThrow(...), and nothing is
     * ever returned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
