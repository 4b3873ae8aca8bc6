/*
 * Holds a message of six int fields and four string fields, numbered 1 to 10 in the order count,
 * version, title, priority, summary, author, rank, score, note, total. a(CodedWriter) writes each
 * field that passes its skip test in that order and then the value a() returns. b() adds up the
 * same parts under the same tests and caches the total in this.b. equals compares the fields one
 * by one in the same order, and hashCode chains FieldHash.mix over them, caching the result in
 * this.a. f(), i() and parseFrom link the message to RecordInfoBuilder and the shared PARSER.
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

public final class RecordInfo extends GeneratedMessage {

    /**
     * Made by the no-arg constructor, so its ints are zero and all four strings are empty.
     */
    public static final RecordInfo DEFAULT_INSTANCE =
        new RecordInfo();

    public static final RecordInfoParser PARSER =
        new RecordInfoParser();

    public int count;

    public int version;

    public int priority;

    public int rank;

    public int score;

    public int total;

    /**
     * -1 means not yet checked and 1 means initialized; d() turns -1 into 1 on its first call.
     */
    public byte memoizedIsInitialized = -1;

    /**
     * volatile, so a value stored into a string field by one thread is seen by later reads in
     * other threads.
     */
    public volatile String title;

    public volatile String summary;

    public volatile String author;

    public volatile String note;

    public RecordInfo() {
        title = "";
        summary = "";
        author = "";
        note = "";
    }

    /**
     * Constructor.
     *
     * @param builder The builder.
     */
    public RecordInfo(final RecordInfoBuilder builder) {
        // Only forwards to super: the ints stay 0 and the strings stay null unless the builder
        // side assigns them.
        super(builder);
    }

    public static RecordInfoParser parser() {
        return PARSER;
    }

    @Override
    public final UnknownFieldSet a() {
        return c;
    }

    @Override
    public final void a(final CodedWriter output)
        throws ProtoWriteException {
        if (count != 0) {
            // Each int goes out as its field number with wire type 0, the protobuf varint type,
            // followed by e(value); a zero value writes nothing at all.
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(1, 0);
            out.e(count);
        }
        if (version != 0) {
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(2, 0);
            out.e(version);
        }
        // String fields use GeneratedMessage.b as the skip test, the same test b() applies, so a
        // skipped string adds no bytes to either the output or the size.
        if (!GeneratedMessage.b(title)) {
            GeneratedMessage.a(output, 3, title);
        }

        if (priority != 0) {
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(4, 0);
            out.e(priority);
        }

        if (!GeneratedMessage.b(summary)) {
            GeneratedMessage.a(output, 5, summary);
        }

        if (!GeneratedMessage.b(author)) {
            GeneratedMessage.a(output, 6, author);
        }

        if (rank != 0) {
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(7, 0);
            out.e(rank);
        }
        if (score != 0) {
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(8, 0);
            out.e(score);
        }
        if (!GeneratedMessage.b(note)) {
            GeneratedMessage.a(output, 9, note);
        }
        if (total != 0) {
            CodedWriterImpl out = (CodedWriterImpl) output;
            out.c(10, 0);
            out.e(total);
        }
        // Written last, so the output runs from field 1 up to field 10 and then this value, the
        // same order in which b() adds up the parts.
        c.a(output);
    }

    @Override
    public final int b() {
        int size = this.b;
        // -1 means not computed; a cached size is returned without rereading the fields.
        if (size != -1) return size;

        size = 0;
        if (count != 0) {
            // Example: a count of 0 adds nothing here and writes nothing in a(), so the size of an
            // all-default message comes down to c.b().
            size += CodedWriter.a(1, count);
        }

        if (version != 0) {
            size += CodedWriter.a(2, version);
        }
        if (!GeneratedMessage.b(title)) {
            size += GeneratedMessage.a(3, title);
        }
        if (priority != 0) {
            size += CodedWriter.a(4, priority);
        }
        if (!GeneratedMessage.b(summary)) {
            size += GeneratedMessage.a(5, summary);
        }
        if (!GeneratedMessage.b(this.author)) {
            size += GeneratedMessage.a(6, this.author);
        }
        if (rank != 0) {
            size += CodedWriter.a(7, rank);
        }
        if (score != 0) {
            size += CodedWriter.a(8, score);
        }
        if (!GeneratedMessage.b(note)) {
            size += GeneratedMessage.a(9, note);
        }
        if (total != 0) {
            size += CodedWriter.a(10, total);
        }
        size += c.b();
        this.b = size;
        return size;
    }

    @Override
    public final boolean d() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        else if (isInitialized == 0) return false;
        else this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final c_2 e() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Any other type falls back to the superclass's equals instead of returning false.
        if (!(obj instanceof RecordInfo)) {
            return super.equals(obj);
        }
        RecordInfo other = (RecordInfo) obj;

        // Checks run in field-number order and stop at the first difference; strings compare with
        // String.equals, so case and whitespace matter.
        if (count != other.count) return false;
        if (version != other.version) return false;
        String title = this.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            this.title = title;
        }
        String otherTitle = other.title;
        if (otherTitle == null) {
            otherTitle = ((ProtoBytes) (Object) otherTitle).d();
            other.title = otherTitle;
        }
        if (!title.equals(otherTitle)) return false;
        if (priority != other.priority) return false;
        String summary = this.summary;
        if (summary == null) {
            summary = ((ProtoBytes) (Object) summary).d();
            this.summary = summary;
        }
        String otherSummary = other.summary;
        if (otherSummary == null) {
            otherSummary = ((ProtoBytes) (Object) otherSummary).d();
            other.summary = otherSummary;
        }
        if (!summary.equals(otherSummary)) return false;
        String author = this.author;
        if (author == null) {
            author = ((ProtoBytes) (Object) author).d();
            this.author = author;
        }
        String otherAuthor = other.author;
        if (otherAuthor == null) {
            otherAuthor = ((ProtoBytes) (Object) otherAuthor).d();
            other.author = otherAuthor;
        }
        if (!author.equals(otherAuthor)) return false;
        if (rank != other.rank) return false;
        if (score != other.score) return false;
        String note = this.note;
        if (note == null) {
            note = ((ProtoBytes) (Object) note).d();
            this.note = note;
        }
        String otherNote = other.note;
        if (otherNote == null) {
            otherNote = ((ProtoBytes) (Object) otherNote).d();
            other.note = otherNote;
        }
        if (!note.equals(otherNote)) return false;
        if (total != other.total) return false;
        // The value a() returns must also match, so two messages with equal fields but different
        // values there are unequal.
        if (!c.equals(other.c)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = this.a;
        // 0 is the not-yet-computed marker, so a hash that works out to 0 is recomputed on each
        // call.
        if (hash != 0) {
            return hash;
        }
        // Each nested FieldHash.mix call passes the running hash and one field, with the
        // descriptor seeding the chain; every field goes in whatever its value, defaults included.
        int hashCode = FieldHash.mix(FieldHash.mix(
                FieldHash.mix(Descriptors.recordInfoDescriptor, 779, 37, 1, 53),
                count, 37, 2, 53), version, 37, 3, 53);
        String title = this.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            this.title = title;
        }
        hashCode = FieldHash.mix(FieldHash.mix(title, hashCode, 37, 4, 53), priority, 37, 5, 53);
        String summary = this.summary;
        if (summary == null) {
            summary = ((ProtoBytes) (Object) summary).d();
            this.summary = summary;
        }
        hashCode = FieldHash.mix(summary, hashCode, 37, 6, 53);
        String author = this.author;
        if (author == null) {
            author = ((ProtoBytes) (Object) author).d();
            this.author = author;
        }
        hashCode = FieldHash.mix(FieldHash.mix(
                FieldHash.mix(author, hashCode, 37, 7, 53), rank, 37, 8, 53),
                score, 37, 9, 53);
        String note = this.note;
        if (note == null) {
            note = ((ProtoBytes) (Object) note).d();
            this.note = note;
        }
        // total is added directly rather than mixed, and the sum is multiplied by 29 before
        // c.hashCode() is added.
        hashCode = (FieldHash.mix(note, hashCode, 37, 10, 53) + total) * 29;
        return this.a = c.hashCode() + hashCode;
    }

    @Override
    public final a_2 i() {
        // DEFAULT_INSTANCE.f() takes the default branch of f(), so this always returns a fresh,
        // empty RecordInfoBuilder.
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public final FieldAccessorTable l() {
        return Descriptors.recordInfoFieldAccessorTable.a(
            RecordInfo.class,
            RecordInfoBuilder.class);
    }

    @Override
    public final RecordInfoBuilder f() {
        // Declares the narrower RecordInfoBuilder type; a message other than the default yields a
        // builder pre-filled through mergeFrom(this).
        return this == DEFAULT_INSTANCE
                ? new RecordInfoBuilder()
                : new RecordInfoBuilder().mergeFrom(this);
    }

    public static RecordInfo parseFrom(byte[] data) throws java.io.IOException {
        // Parses the whole array through the shared PARSER and casts the result to RecordInfo.
        return (RecordInfo) PARSER.a(data);
    }
}
