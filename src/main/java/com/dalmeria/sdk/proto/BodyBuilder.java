/*
 * Accumulates RecordMessage fields and builds the message. mergeFrom copies each field of another
 * RecordMessage that is non-zero or non-empty, and a(c_2) routes RecordMessage arguments to it.
 * a(CodedReader, ExtensionRegistry) parses with RecordMessage.parser and merges the result,
 * including a message carried by a parse failure. j() copies all nine fields into a new
 * RecordMessage, and i() adds the d() test and throws when it fails.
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

/** Builder for RecordMessage. Merging follows proto3: a default value never overwrites a set one. */
public final class BodyBuilder extends z1 {

    public long startTime;
    public String name = "";
    public long endTime;
    public String title = "";
    public String source = "";
    public int width;
    public int height;
    public int depth;
    public String label = "";

    public BodyBuilder() {
        super(null);
    }

    public final BodyBuilder mergeFrom(RecordMessage other) {
        // Identity check only. A different all-default instance goes through every test below
        // without changing a field, and still reaches the final c(other.c) and o() calls.
        if (other == RecordMessage.defaultInstance) {
            return this;
        }
        // Unlike AdContentInfoBuilder.mergeFrom, o() is called after every field actually copied
        // as well as once at the end. For the two long fields, a negative time such as -1 counts
        // as set and overwrites; only 0 is skipped.
        if (other.startTime != 0) {
            this.startTime = other.startTime;
            o();
        }
        if (!other.name.isEmpty()) {
            this.name = other.name;
            o();
        }
        if (other.endTime != 0) {
            this.endTime = other.endTime;
            o();
        }
        if (!other.title.isEmpty()) {
            this.title = other.title;
            o();
        }
        if (!other.source.isEmpty()) {
            this.source = other.source;
            o();
        }
        if (other.width != 0) {
            this.width = other.width;
            o();
        }
        if (other.height != 0) {
            this.height = other.height;
            o();
        }
        if (other.depth != 0) {
            this.depth = other.depth;
            o();
        }
        if (!other.label.isEmpty()) {
            this.label = other.label;
            o();
        }
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof RecordMessage) {
            return mergeFrom((RecordMessage) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final BodyBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        RecordMessage parsed = null;
        try {
            // parsed stays null when anything other than InvalidMessageException is thrown, and
            // then nothing is merged.
            parsed = (RecordMessage) ((MessageParser) RecordMessage.parser).a(input, registry);
        } catch (InvalidMessageException e) {
            // The message in e.a is merged by the finally block before the exception leaves, so
            // fields read before the failure are kept in the builder.
            parsed = (RecordMessage) e.a;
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
        // j() runs in full, copying every field and calling n(), before the d() test can throw.
        RecordMessage message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final RecordMessage j() {
        // Strings are shared by reference, but Java strings are immutable and the builder only
        // reassigns its fields. So later merges into the builder never alter a message already
        // built.
        RecordMessage message = new RecordMessage(this);
        message.startTime = this.startTime;
        message.name = this.name;
        message.endTime = this.endTime;
        message.title = this.title;
        message.source = this.source;
        message.width = this.width;
        message.height = this.height;
        message.depth = this.depth;
        message.label = this.label;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return RecordMessage.defaultInstance;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.recordDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.recordAccessorTable.a(RecordMessage.class, BodyBuilder.class);
    }

    /**
     * Returns j() directly, without the d() test that i() applies.
     */
    public final RecordMessage buildPartial() {
        return j();
    }
}
