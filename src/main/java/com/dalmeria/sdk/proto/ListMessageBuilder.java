/*
 * Collects the weight, items and entries of a ListMessage, merges other ListMessages or parsed
 * input into them, and hands the values to a new ListMessage in j. mergeFrom is the common path:
 * a(c_2) routes ListMessage arguments to it, b forwards to a, and a(CodedReader, ...) merges
 * whatever the parser produced, even a partial result. i and c build through j and then check the
 * result with d.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedMessage;
import com.dalmeria.sdk.proto2.IntArrayList;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.MessageDescriptor;
import com.dalmeria.sdk.proto2.a_2;
import com.dalmeria.sdk.proto2.c2_2;
import com.dalmeria.sdk.proto2.c_2;
import com.dalmeria.sdk.proto2.MessageParser;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

import java.io.IOException;
import java.util.List;

/** Builder for ListMessage. Merging follows proto3: a default value never overwrites a set one. */
public final class ListMessageBuilder extends z1 {

    public float weight;
    /**
     * Both lists start as shared empty lists; mergeFrom replaces them instead of adding to them in
     * place.
     */
    public List items = java.util.Collections.emptyList();
    public List entries = java.util.Collections.emptyList();

    public ListMessageBuilder() {
        super(null);
    }

    public final ListMessageBuilder mergeFrom(ListMessage other) {
        if (other == ListMessage.DEFAULT_INSTANCE) {
            return this;
        }
        // A weight of 0 leaves this builder's weight as it was, and so does -0.0f, since it
        // compares equal to 0. NaN is not equal to 0, so it is copied.
        if (other.weight != 0) {
            this.weight = other.weight;
            o();
        }
        if (!other.items.isEmpty()) {
            // A new list is built, so neither this builder's current list nor other's is modified.
            // For example, [a] merged with [b, c] gives [a, b, c], with this builder's items
            // first.
            java.util.ArrayList merged = new java.util.ArrayList(this.items);
            merged.addAll(other.items);
            this.items = merged;
            o();
        }
        if (!other.entries.isEmpty()) {
            java.util.ArrayList merged = new java.util.ArrayList(this.entries);
            merged.addAll(other.entries);
            this.entries = merged;
            o();
        }
        // The unknown fields of other are passed to c, and o() runs even when no field above
        // changed.
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof ListMessage) {
            return mergeFrom((ListMessage) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final ListMessageBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        ListMessage parsed = null;
        try {
            // On an InvalidMessageException the partial message is taken from e.a. The exception
            // from e.a() leaves only after the finally block has merged that partial message, so
            // input read before the failure stays in this builder.
            parsed = (ListMessage) ((MessageParser) ListMessage.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            parsed = (ListMessage) e.a;
            throw e.a();
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final c2_2 c() {
        return i();
    }

    @Override
    public final c_2 i() {
        ListMessage message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final ListMessage j() {
        // The lists are handed over by reference, so the built message and this builder share them
        // until a later merge replaces the builder's lists.
        ListMessage message = new ListMessage(this);
        message.weight = this.weight;
        message.items = this.items;
        message.entries = this.entries;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return ListMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.listMessageDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.listMessageFieldAccessorTable.a(ListMessage.class, ListMessageBuilder.class);
    }

}
