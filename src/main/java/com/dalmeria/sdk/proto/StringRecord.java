/*
 * Holds a message of five string fields and three int fields and writes it through writeTo in
 * field-number order title 1, summary 2, author 3, rank 4, score 5, region 6, count 7, source 8,
 * which differs from the order the fields are declared. Empty strings and zero ints are skipped
 * both when writing and when getSerializedSize counts bytes, so the two agree. equals and hashCode
 * walk the same fields in the same order, and size, hash and the isInitialized answer each cache
 * their first result in memoizedSize, memoizedHashCode and initialized. SummaryBuilder is the
 * paired builder, reached through toBuilder, newBuilderForType and f.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class StringRecord extends ReportBase {

    /**
     * Shared instance with all strings empty and all ints zero; toBuilder recognizes it by
     * identity.
     */
    public static final StringRecord defaultInstance = new StringRecord();
    public static final MetricEventParser parser = new MetricEventParser();
    public int rank;
    public volatile String title;
    public int score;
    public volatile String author;
    public volatile String summary;
    public int count;
    public volatile String region;
    public volatile String source;
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    public byte initialized = -1;

    /**
     * Every string starts empty so that an instance made this way, including the default instance,
     * writes none of them.
     */
    public StringRecord() {
        title = "";
        summary = "";
        author = "";
        region = "";
        source = "";
    }

    public StringRecord(SummaryBuilder builder) {
        super(builder);
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks an uncounted size; after the first call the cached sum is returned even if a
        // public field is assigned later.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Example: with only title and count set, the total is computeStringSize(1, title) plus
        // computeInt32Size(7, count) plus the unknown-field size.
        if (!ReportBase.isStringEmpty(this.title)) {
            size += ReportBase.computeStringSize(1, this.title);
        }
        if (!ReportBase.isStringEmpty(this.summary)) {
            size += ReportBase.computeStringSize(2, this.summary);
        }
        if (!ReportBase.isStringEmpty(this.author)) {
            size += ReportBase.computeStringSize(3, this.author);
        }
        if (this.rank != 0) {
            size += CodedWriter.computeInt32Size(4, this.rank);
        }
        if (this.score != 0) {
            size += CodedWriter.computeInt32Size(5, this.score);
        }
        if (!ReportBase.isStringEmpty(this.region)) {
            size += ReportBase.computeStringSize(6, this.region);
        }
        if (this.count != 0) {
            size += CodedWriter.computeInt32Size(7, this.count);
        }
        if (!ReportBase.isStringEmpty(this.source)) {
            size += ReportBase.computeStringSize(8, this.source);
        }
        // Unknown fields count last because writeTo writes them after field 8.
        size += unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessorTable() {
        // Shared table for the StringRecord and SummaryBuilder pair, initialized on first use.
        return Descriptors.stringRecordTable.ensureFieldAccessorsInitialized(StringRecord.class, SummaryBuilder.class);
    }

    @Override
    public final void writeTo(CodedWriter output) throws ProtoWriteException {
        // Strings go out through ReportBase.writeString and ints as a tag followed by the value,
        // each only when nonempty or nonzero.
        if (!ReportBase.isStringEmpty(this.title)) {
            ReportBase.writeString(output, 1, this.title);
        }
        if (!ReportBase.isStringEmpty(this.summary)) {
            ReportBase.writeString(output, 2, this.summary);
        }
        if (!ReportBase.isStringEmpty(this.author)) {
            ReportBase.writeString(output, 3, this.author);
        }
        if (this.rank != 0) {
            ((CodedWriter) output).writeTag(4, 0);
            ((CodedWriter) output).writeInt32NoTag(this.rank);
        }
        if (this.score != 0) {
            ((CodedWriter) output).writeTag(5, 0);
            ((CodedWriter) output).writeInt32NoTag(this.score);
        }
        if (!ReportBase.isStringEmpty(this.region)) {
            ReportBase.writeString(output, 6, this.region);
        }
        if (this.count != 0) {
            ((CodedWriter) output).writeTag(7, 0);
            ((CodedWriter) output).writeInt32NoTag(this.count);
        }
        if (!ReportBase.isStringEmpty(this.source)) {
            ReportBase.writeString(output, 8, this.source);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public final boolean isInitialized() {
        // The first call replaces -1 with 1, so later calls return true from the cache; only a 0
        // stored in the public field yields false.
        byte initialized = this.initialized;
        if (initialized == 1) {
            return true;
        } else if (initialized == 0) {
            return false;
        } else {
            this.initialized = 1;
            return true;
        }
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        // Objects of any other type are compared by the base class.
        if (!(o instanceof StringRecord)) {
            return super.equals(o);
        }
        final StringRecord other = (StringRecord) o;
        // String fields may still hold their raw encoded form; convert and cache them as text.
        String title = this.title;
        if (title == null) {
            title = ((DefaultTextProvider) (Object) title).toStringUtf8();
            this.title = title;
        }
        String otherTitle = other.title;
        if (otherTitle == null) {
            otherTitle = ((DefaultTextProvider) (Object) otherTitle).toStringUtf8();
            other.title = otherTitle;
        }
        // Fields are checked in field-number order, strings with String.equals, and the first
        // difference returns false.
        if (!title.equals(otherTitle)) {
            return false;
        }
        String summary = this.summary;
        if (summary == null) {
            summary = ((DefaultTextProvider) (Object) summary).toStringUtf8();
            this.summary = summary;
        }
        String otherSummary = other.summary;
        if (otherSummary == null) {
            otherSummary = ((DefaultTextProvider) (Object) otherSummary).toStringUtf8();
            other.summary = otherSummary;
        }
        if (!summary.equals(otherSummary)) {
            return false;
        }
        String author = this.author;
        if (author == null) {
            author = ((DefaultTextProvider) (Object) author).toStringUtf8();
            this.author = author;
        }
        String otherAuthor = other.author;
        if (otherAuthor == null) {
            otherAuthor = ((DefaultTextProvider) (Object) otherAuthor).toStringUtf8();
            other.author = otherAuthor;
        }
        if (!author.equals(otherAuthor)) {
            return false;
        }
        if (this.rank != other.rank) {
            return false;
        }
        if (this.score != other.score) {
            return false;
        }
        String region = this.region;
        if (region == null) {
            region = ((DefaultTextProvider) (Object) region).toStringUtf8();
            this.region = region;
        }
        String otherRegion = other.region;
        if (otherRegion == null) {
            otherRegion = ((DefaultTextProvider) (Object) otherRegion).toStringUtf8();
            other.region = otherRegion;
        }
        if (!region.equals(otherRegion)) {
            return false;
        }
        if (this.count != other.count) {
            return false;
        }
        String source = this.source;
        if (source == null) {
            source = ((DefaultTextProvider) (Object) source).toStringUtf8();
            this.source = source;
        }
        String otherSource = other.source;
        if (otherSource == null) {
            otherSource = ((DefaultTextProvider) (Object) otherSource).toStringUtf8();
            other.source = otherSource;
        }
        if (!source.equals(otherSource)) {
            return false;
        }
        // Unknown fields decide last: records with equal fields but different unknown data are
        // unequal.
        if (!unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Zero marks an uncomputed hash, so a real hash of 0 is rebuilt on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // The descriptor seeds the hash; title, summary, author, rank, score, region and count are
        // then mixed in that order through FieldHash.mix, each with its own constant arguments.
        hash = FieldHash.mix(Descriptors.stringRecordDescriptor, 779, 37, 1, 53);
        String title = this.title;
        if (title == null) {
            title = ((DefaultTextProvider) (Object) title).toStringUtf8();
            this.title = title;
        }
        hash = FieldHash.mix(title, hash, 37, 2, 53);
        String summary = this.summary;
        if (summary == null) {
            summary = ((DefaultTextProvider) (Object) summary).toStringUtf8();
            this.summary = summary;
        }
        hash = FieldHash.mix(summary, hash, 37, 3, 53);
        String author = this.author;
        if (author == null) {
            author = ((DefaultTextProvider) (Object) author).toStringUtf8();
            this.author = author;
        }
        hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(author, hash, 37, 4, 53), this.rank, 37,
                5, 53), this.score, 37, 6, 53);
        String region = this.region;
        if (region == null) {
            region = ((DefaultTextProvider) (Object) region).toStringUtf8();
            this.region = region;
        }
        hash = FieldHash.mix(FieldHash.mix(region, hash, 37, 7, 53), this.count, 37, 8, 53);
        String source = this.source;
        if (source == null) {
            source = ((DefaultTextProvider) (Object) source).toStringUtf8();
            this.source = source;
        }
        // source enters through its plain String hash before the multiply by 29, and the
        // unknown-field hash is added to the product.
        hash = (source.hashCode() + hash) * 29;
        this.memoizedHashCode = unknownFields.hashCode() + hash;
        return this.memoizedHashCode;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return StringRecord.defaultInstance;
    }

    @Override
    public final SummaryBuilder toBuilder() {
        // The default instance has no data, so an empty SummaryBuilder is enough; any other record
        // is handed to the new builder through absorb.
        if (this == StringRecord.defaultInstance) {
            return new SummaryBuilder();
        }
        return new SummaryBuilder().absorb(this);
    }

    @Override
    public final SummaryBuilder newBuilderForType() {
        // Derived from the default instance, so the returned builder starts empty.
        return StringRecord.defaultInstance.toBuilder();
    }

    /**
     * Declared after defaultInstance, and static fields initialize in text order, so this already
     * refers to the created instance; both names point to one object.
     */
    public static final StringRecord DEFAULT_INSTANCE = defaultInstance;

    /**
     * Returns the same builder as toBuilder.
     */
    @Override
    public final SummaryBuilder f() {
        return toBuilder();
    }
}
