/*
 * Builder for StringRecord that keeps the record's values in its own fields and copies them into a
 * new StringRecord on build. Merging from a StringRecord copies only non-empty strings and
 * non-zero ints, so a default value never overwrites what the builder already holds. Other message
 * types go to the superclass merge. Parsing from a CodedReader merges the parsed record, or the
 * partial record carried by a parse failure. Each change calls o(), and j() calls n() after
 * assembling the record.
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
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.z1;

public final class SummaryBuilder extends z1 {
    /**
     * Builder fields are named differently from the record: age holds rank, name holds title,
     * email holds summary, phone holds author, address holds region, region holds source, level
     * holds count, and score holds score. absorb and j use this same mapping in both directions.
     */
    public int age;
    // message fields
    public String name = "";
    public String email = "";
    public String phone = "";
    public String address = "";
    public String region = "";
    public int score;
    public int level;

    @Override
    public final MessageDescriptor g() {
        return Descriptors.stringRecordDescriptor;
    }

    /**
     * Replaces the unknown fields wholesale, then calls o(); b(UnknownFieldSet) does the same.
     */
    @Override
    public final z1 d(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    /**
     * Builds through j() and throws the exception from a_2.c when the record's d() check fails;
     * i() repeats this logic.
     */
    @Override
    public final c2_2 c() {
        StringRecord result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    @Override
    public final Object clone() {
        return (SummaryBuilder) k();
    }

    @Override
    public final boolean d() {
        return true;
    }

    @Override
    public final FieldAccessorTable m() {
        return Descriptors.stringRecordAccessorTable
                .a(StringRecord.class, SummaryBuilder.class);
    }

    /**
     * Both a and b send a StringRecord to absorb; for any other message, both call the superclass
     * a.
     */
    @Override
    public final a_2 a(c_2 other) {
        if (other instanceof StringRecord)
            return absorb((StringRecord) other);
        else {
            super.a(other);
            return this;
        }
    }

    @Override
    public final a_2 b(c_2 other) {
        if (other instanceof StringRecord)
            return absorb((StringRecord) other);
        else {
            super.a(other);
            return this;
        }
    }

    /**
     * If parsing fails, the finally block still merges the partial record taken from the exception
     * before the exception from e.a() propagates. A failure carrying no partial record merges
     * nothing.
     */
    @Override
    public final SummaryBuilder a(CodedReader input, ExtensionRegistry extensionRegistry) {
        try {
            StringRecord parsedMessage = null;
            try {
                // makes the checked parse exception visible to the catch below
                if (false)
                    throw (InvalidMessageException) null;
                parsedMessage = (StringRecord) StringRecord.parser
                        .a(input, extensionRegistry);
            } catch (InvalidMessageException e) {
                parsedMessage = (StringRecord) e.a;
                throw e.a();
            } finally {
                if (parsedMessage != null)
                    absorb(parsedMessage);
            }
            return this;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reflective setter that looks up the field's accessor in the record's accessor table and
     * calls its b with val. a(FieldDescriptor, Object) follows the same path but calls the
     * accessor's a.
     */
    @Override
    public final a_2 b(FieldDescriptor field, Object val) {
        FieldAccessorTable.a(Descriptors.stringRecordAccessorTable
                .a(StringRecord.class, SummaryBuilder.class), field).b(this, val);
        return this;
    }

    @Override
    public final a_2 a(FieldDescriptor field, Object val) {
        FieldAccessorTable.a(Descriptors.stringRecordAccessorTable
                .a(StringRecord.class, SummaryBuilder.class), field).a(this, val);
        return this;
    }

    /**
     * Merges through the inherited c, the same call absorb uses for the source's unknown fields.
     */
    @Override
    public final a_2 a(UnknownFieldSet unknownFields) {
        return (SummaryBuilder) c(unknownFields);
    }

    @Override
    public final a_2 b(UnknownFieldSet unknownFields) {
        this.b = unknownFields;
        o();
        return this;
    }

    public final SummaryBuilder absorb(StringRecord other) {
        // Merging the default instance changes nothing, so it returns early without calling o().
        if (other == StringRecord.defaultInstance)
            return this;
        String title = other.title;
        if (title == null) {
            title = ((ProtoBytes) (Object) title).d();
            other.title = title;
        }
        // An empty string counts as unset, so an empty title leaves name as it was.
        if (!title.isEmpty()) {
            this.name = other.title;
            o();
        }
        String summary = other.summary;
        if (summary == null) {
            summary = ((ProtoBytes) (Object) summary).d();
            other.summary = summary;
        }
        if (!summary.isEmpty()) {
            this.email = other.summary;
            o();
        }
        String author = other.author;
        if (author == null) {
            author = ((ProtoBytes) (Object) author).d();
            other.author = author;
        }
        if (!author.isEmpty()) {
            this.phone = other.author;
            o();
        }
        // A zero int counts as unset: rank 0 keeps the current age, while rank 7 sets age to 7.
        int rank = other.rank;
        if (rank != 0) {
            this.age = rank;
            o();
        }
        int otherScore = other.score;
        if (otherScore != 0) {
            this.score = otherScore;
            o();
        }
        String otherRegion = other.region;
        if (otherRegion == null) {
            otherRegion = ((ProtoBytes) (Object) otherRegion).d();
            other.region = otherRegion;
        }
        if (!otherRegion.isEmpty()) {
            this.address = other.region;
            o();
        }
        int count = other.count;
        if (count != 0) {
            this.level = count;
            o();
        }
        String source = other.source;
        if (source == null) {
            source = ((ProtoBytes) (Object) source).d();
            other.source = source;
        }
        if (!source.isEmpty()) {
            this.region = other.source;
            o();
        }
        // The source's unknown fields are merged through the inherited c, followed by one more o()
        // even when no field changed.
        c(other.c);
        o();
        return this;
    }

    @Override
    public final c_2 e() {
        return StringRecord.defaultInstance;
    }

    /**
     * Passes the builder to the record constructor, then copies every builder field using the
     * mapping above, then calls n().
     */
    @Override
    public final StringRecord j() {
        StringRecord result = new StringRecord(this);
        result.title = this.name;
        result.summary = this.email;
        result.author = this.phone;
        result.rank = this.age;
        result.score = this.score;
        result.region = this.address;
        result.count = this.level;
        result.source = this.region;
        n();
        return result;
    }

    @Override
    public final c_2 i() {
        StringRecord result = j();
        if (!result.d()) {
            throw a_2.c(result);
        }
        return result;
    }

    public SummaryBuilder() {
        super(null);
        // loads the message class together with its default instance
        StringRecord defaultInstance = StringRecord.defaultInstance;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Public aliases: mergeFromMessage runs absorb, and snapshot runs j(), so snapshot skips the
     * d() check that c() and i() perform.
     */
    public final SummaryBuilder mergeFromMessage(StringRecord other) {
        return absorb(other);
    }

    public final StringRecord snapshot() {
        return j();
    }
}
