/*
 * Accumulates a code, a total and a list of ints, and turns them into a PackedIntMessage. It
 * merges from existing messages, or from a reader by parsing through PackedIntMessage.PARSER and
 * then merging. j() copies the builder's state into a new message with no check. i() calls j() and
 * then throws when the message's d() check fails, and c() returns i().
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

/** Builder for PackedIntMessage. Merging follows proto3: a default value never overwrites a set one. */
public final class PageBatchBuilder extends z1 {

    public int code_;
    public int total_;
    /**
     * Starts as the shared IntArrayList.d; mergeFrom only writes to the list that
     * GeneratedMessage.a returns for it.
     */
    public IntArrayList values_ = IntArrayList.d;

    public PageBatchBuilder() {
        super(null);
    }

    public final PageBatchBuilder mergeFrom(PackedIntMessage other) {
        // Merging the default instance changes nothing and returns early.
        if (other == PackedIntMessage.DEFAULT_INSTANCE) {
            return this;
        }
        // A zero never overwrites: merging code 0 into a builder holding 7 keeps 7, while merging
        // code 3 sets 3.
        if (other.code != 0) {
            this.code_ = other.code;
            o();
        }
        if (other.total != 0) {
            this.total_ = other.total;
            o();
        }
        // Values are added with addAll to the list GeneratedMessage.a returns for the current
        // list, and that list becomes values_.
        if (!other.values.isEmpty()) {
            IntArrayList values = GeneratedMessage.a(this.values_);
            values.addAll(other.values);
            this.values_ = values;
            o();
        }
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // Only a PackedIntMessage takes the field-by-field merge; any other message goes to the
        // superclass merge.
        if (other instanceof PackedIntMessage) {
            return mergeFrom((PackedIntMessage) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final PageBatchBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        // Starting from null lets the finally block tell whether any message, complete or partial,
        // came back from the parser.
        PackedIntMessage parsed = null;
        try {
            parsed = (PackedIntMessage) ((MessageParser) PackedIntMessage.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            // On a parse error, the partial message carried by the exception is kept, so the
            // finally block still merges the fields read before the failure before the exception
            // is rethrown.
            parsed = (PackedIntMessage) e.a;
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
        PackedIntMessage message = j();
        // A message whose d() check fails is not returned; the exception from a_2.c is thrown
        // instead.
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final PackedIntMessage j() {
        PackedIntMessage message = new PackedIntMessage(this);
        message.code = this.code_;
        message.total = this.total_;
        // The builder's list object itself is handed to the message, not a copy of it.
        message.values = this.values_;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return PackedIntMessage.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.PACKED_INT_MESSAGE_DESCRIPTOR;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.PACKED_INT_MESSAGE_TABLE.a(PackedIntMessage.class, PageBatchBuilder.class);
    }

}
