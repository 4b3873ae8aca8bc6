/*
 * Accumulates RecordInfo field values and turns them into messages. mergeFrom copies only fields
 * that differ from their defaults, so merging {count=5} into a builder holding {count=3,
 * title="a"} gives {count=5, title="a"}. a(CodedReader, ...) parses with RecordInfo.PARSER and
 * feeds the result to mergeFrom, and a(c_2) and b(c_2) route RecordInfo arguments there as well.
 * j() copies every field into a new RecordInfo, and i() and c() do the same but throw
 * a_2.c(message) when the result's d() is false.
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

/** Builder for RecordInfo. Merging follows proto3: a default value never overwrites a set one. */
public final class RecordInfoBuilder extends z1 {

    public int count;
    public int version;
    public int priority;
    public int rank;
    public int score;
    public int total;
    public String title = "";
    public String summary = "";
    public String author = "";
    public String note = "";

    public RecordInfoBuilder() {
        super(null);
    }

    public final RecordInfoBuilder mergeFrom(RecordInfo other) {
        // An identity check only: a distinct message that happens to be empty still goes through
        // every test below.
        if (other == RecordInfo.DEFAULT_INSTANCE) {
            return this;
        }
        // A zero in other counts as unset, so merging can overwrite a field with a non-zero value
        // but can never reset it to 0.
        if (other.count != 0) {
            this.count = other.count;
            o();
        }
        if (other.version != 0) {
            this.version = other.version;
            o();
        }
        if (other.priority != 0) {
            this.priority = other.priority;
            o();
        }
        if (other.rank != 0) {
            this.rank = other.rank;
            o();
        }
        if (other.score != 0) {
            this.score = other.score;
            o();
        }
        if (other.total != 0) {
            this.total = other.total;
            o();
        }
        if (!other.title.isEmpty()) {
            this.title = other.title;
            o();
        }
        if (!other.summary.isEmpty()) {
            this.summary = other.summary;
            o();
        }
        if (!other.author.isEmpty()) {
            this.author = other.author;
            o();
        }
        if (!other.note.isEmpty()) {
            this.note = other.note;
            o();
        }
        // other.c holds what the parser collected as unknown fields (RecordInfoParser stores it in
        // finally); it is handed on after the known fields, and o() runs once more even when no
        // field above changed.
        c(other.c);
        o();
        return this;
    }

    @Override
    public final a_2 a(c_2 other) {
        // Only a RecordInfo takes the field-by-field path; any other message goes to the
        // superclass.
        if (other instanceof RecordInfo) {
            return mergeFrom((RecordInfo) other);
        }
        return super.a(other);
    }

    @Override
    public final a_2 b(c_2 other) {
        return a(other);
    }

    @Override
    public final RecordInfoBuilder a(CodedReader input, ExtensionRegistry registry) throws IOException {
        RecordInfo parsed = null;
        try {
            parsed = (RecordInfo) ((MessageParser) RecordInfo.PARSER).a(input, registry);
        } catch (InvalidMessageException e) {
            // The parser stores its partly read message in e.a before throwing, so the fields read
            // before the error are merged in finally before the exception leaves.
            parsed = (RecordInfo) e.a;
            throw e.a();
        } finally {
            // Null only when the parser failed with something other than InvalidMessageException;
            // then nothing is merged.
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
        RecordInfo message = j();
        if (!message.d()) {
            throw a_2.c(message);
        }
        return message;
    }

    @Override
    public final RecordInfo j() {
        // Each field is copied by assignment, so later changes to this builder's fields do not
        // reach the returned message.
        RecordInfo message = new RecordInfo(this);
        message.count = this.count;
        message.version = this.version;
        message.priority = this.priority;
        message.rank = this.rank;
        message.score = this.score;
        message.total = this.total;
        message.title = this.title;
        message.summary = this.summary;
        message.author = this.author;
        message.note = this.note;
        n();
        return message;
    }

    @Override
    public final c_2 e() {
        return RecordInfo.DEFAULT_INSTANCE;
    }

    @Override
    public final MessageDescriptor g() {
        return Descriptors.recordInfoDescriptor;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.recordInfoFieldAccessorTable.a(RecordInfo.class, RecordInfoBuilder.class);
    }

    /**
     * Same as mergeFrom(RecordInfo), with the same rule that zero and empty values are skipped.
     */
    public final RecordInfoBuilder mergeFromMessage(RecordInfo other) {
        return mergeFrom(other);
    }
}
