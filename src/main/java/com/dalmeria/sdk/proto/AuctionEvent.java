/*
 * Represents one message with eleven fields, numbered 1 to 11 in declaration order: five ints, two
 * doubles and four strings. It turns that message into wire bytes, a size, a builder, an equality
 * test and a hash. writeTo and getSerializedSize walk the fields in the same order with the same
 * skip rules, so the reported size matches the bytes written, and both end with the unknown fields
 * kept from parsing. Size, hash code and initialization state are cached on first use, so the
 * public fields should not change once any of them has been computed. Builders come from
 * toBuilder, which copies this message into a DetailBuilder unless it is the shared default
 * instance.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.ProtoBytes;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

public final class AuctionEvent extends ReportBase {
    /**
     * Shared empty message created in the static block; toBuilder compares against this exact
     * object and getDefaultInstanceForType hands it out.
     */
    public final static AuctionEvent defaultInstance;

    public final static MediationData parser;

    /**
     * Three states: -1 means not yet checked, 1 means initialized and 0 means not initialized;
     * isInitialized fills it in on its first call.
     */
    public byte memoizedIsInitialized = -1;

    public int count;

    public double ratio;

    /**
     * Starts as an empty string in the no-argument constructor; writeTo and getSerializedSize skip
     * any string that ReportBase.isStringEmpty reports as empty.
     */
    public volatile String title;

    public volatile String subtitle;

    public double weight;

    public int rank;

    public int score;

    public volatile String label;

    public int level;

    public int depth;

    public volatile String note;

    static {
        // Static initializers run in textual order, so this block runs before DEFAULT_INSTANCE
        // further down is assigned, and that field picks up this object. Moving DEFAULT_INSTANCE
        // above the block would leave it null.
        defaultInstance = new AuctionEvent();
        parser = new MediationData();
    }

    public AuctionEvent() {
        title = "";
        subtitle = "";
        label = "";
        note = "";
    }

    public AuctionEvent(DetailBuilder builder) {
        super(builder);
    }

    public static MediationData getParser() {
        return parser;
    }

    @Override
    public final DetailBuilder newBuilderForType() {
        // Calls toBuilder on the default instance, which takes the fresh-builder branch, so the
        // result never carries this message's values.
        return defaultInstance.toBuilder();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final FieldAccessorTable getFieldAccessorTable() {
        // Each call passes both this class and DetailBuilder to initAccessors on the shared table
        // held in Descriptors.
        return Descriptors.auctionEventTable.initAccessors(AuctionEvent.class, DetailBuilder.class);
    }

    @Override
    public final void writeTo(CodedWriter outputWriter) throws ProtoWriteException {
        // Fields go out in number order 1 to 11, and a field at its zero value is left out, so a
        // message whose fields are all default writes only its unknown fields.
        int value;
        double doubleValue;
        String str;
        CodedWriter writer;

        value = this.count;
        // Tag (1, 0) is field 1 with wire type 0, a varint. For example, a count of 5 writes the
        // tag byte 8, that is (1 << 3) | 0, and then 5.
        if (value != 0) {
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(1, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        // The test uses the raw bits rather than comparing the double with zero, so -0.0, which
        // has its sign bit set, is written while +0.0 is skipped. Wire type 1 carries the 64 raw
        // bits as a fixed 8-byte value.
        if (Double.doubleToRawLongBits(this.ratio) != 0L) {
            doubleValue = this.ratio;
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(2, 1);
            ((CodedWriter) writer).writeFixed64(Double.doubleToRawLongBits(doubleValue));
        }

        str = this.title;
        // Each string is written through ReportBase.writeString with its field number, and an
        // empty one is skipped just as a zero number is.
        if (!ReportBase.isStringEmpty(str)) {
            ReportBase.writeString(outputWriter, 3, str);
        }

        str = this.subtitle;
        if (!ReportBase.isStringEmpty(str)) {
            ReportBase.writeString(outputWriter, 4, str);
        }

        if (Double.doubleToRawLongBits(this.weight) != 0L) {
            doubleValue = this.weight;
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(5, 1);
            ((CodedWriter) writer).writeFixed64(Double.doubleToRawLongBits(doubleValue));
        }

        value = this.rank;
        if (value != 0) {
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(6, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        value = this.score;
        if (value != 0) {
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(7, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        str = this.label;
        if (!ReportBase.isStringEmpty(str)) {
            ReportBase.writeString(outputWriter, 8, str);
        }

        value = this.level;
        if (value != 0) {
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(9, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        value = this.depth;
        if (value != 0) {
            writer = outputWriter;
            ((CodedWriter) writer).writeTag(10, 0);
            ((CodedWriter) writer).writeInt(value);
        }

        str = this.note;
        if (!ReportBase.isStringEmpty(str)) {
            ReportBase.writeString(outputWriter, 11, str);
        }

        // Unknown fields kept from parsing are appended last, after all known fields.
        this.unknownFields.writeTo(outputWriter);
    }

    @Override
    public final int getSerializedSize() {
        String str;

        // -1 means not yet computed. Once set, the cached value is returned even if a public field
        // has changed since.
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }

        int value = this.count;
        int total = 0;
        if (value != 0) {
            total += CodedWriter.computeIntSize(1, value);
        }

        if (Double.doubleToRawLongBits(this.ratio) != 0L) {
            // Doubles use the same raw-bit test as writeTo, so size and output agree.
            // ClickEndCardTask.addFieldSize receives the field number, 8 and the running total,
            // and its result becomes the new total.
            total = ClickEndCardTask.addFieldSize(2, 8, total);
        }

        str = this.title;
        if (!ReportBase.isStringEmpty(str)) {
            total += ReportBase.computeStringSize(3, str);
        }

        str = this.subtitle;
        if (!ReportBase.isStringEmpty(str)) {
            total += ReportBase.computeStringSize(4, str);
        }

        if (Double.doubleToRawLongBits(this.weight) != 0L) {
            total = ClickEndCardTask.addFieldSize(5, 8, total);
        }

        value = this.rank;
        if (value != 0) {
            total += CodedWriter.computeIntSize(6, value);
        }

        value = this.score;
        if (value != 0) {
            total += CodedWriter.computeIntSize(7, value);
        }

        str = this.label;
        if (!ReportBase.isStringEmpty(str)) {
            total += ReportBase.computeStringSize(8, str);
        }

        value = this.level;
        if (value != 0) {
            total += CodedWriter.computeIntSize(9, value);
        }

        value = this.depth;
        if (value != 0) {
            total += CodedWriter.computeIntSize(10, value);
        }

        str = this.note;
        if (!ReportBase.isStringEmpty(str)) {
            total += ReportBase.computeStringSize(11, str);
        }

        // The unknown fields' size is added last, matching their place at the end of writeTo.
        int size = this.unknownFields.getSerializedSize() + total;
        this.memoizedSize = size;
        return size;
    }

    @Override
    public final DetailBuilder toBuilder() {
        // The default instance holds no values, so it skips the merge and hands out an empty
        // builder.
        if (this == defaultInstance) {
            return new DetailBuilder();
        }
        return new DetailBuilder().mergeFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        // No field is checked, so the first call caches 1 and returns true; a cached 0 would
        // return false.
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // An object of a different type is handed to ReportBase.equals instead of being rejected
        // here.
        if (!(object instanceof AuctionEvent)) {
            return super.equals(object);
        }

        AuctionEvent other = (AuctionEvent) object;
        if (this.count != other.count) {
            return false;
        }
        // doubleToLongBits makes NaN equal to NaN and +0.0 unequal to -0.0, which plain == on the
        // doubles would not do.
        if (Double.doubleToLongBits(this.ratio) != Double.doubleToLongBits(other.ratio)) {
            return false;
        }

        String text = this.title;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.title = text;
        }
        String otherText = other.title;
        if (otherText == null) {
            otherText = ((ProtoBytes) (Object) otherText).asString();
            other.title = otherText;
        }
        if (!text.equals(otherText)) {
            return false;
        }

        text = this.subtitle;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.subtitle = text;
        }
        otherText = other.subtitle;
        if (otherText == null) {
            otherText = ((ProtoBytes) (Object) otherText).asString();
            other.subtitle = otherText;
        }
        if (!text.equals(otherText)) {
            return false;
        }

        if (Double.doubleToLongBits(this.weight) != Double.doubleToLongBits(other.weight)) {
            return false;
        }
        if (this.rank != other.rank) {
            return false;
        }
        if (this.score != other.score) {
            return false;
        }

        text = this.label;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.label = text;
        }
        otherText = other.label;
        if (otherText == null) {
            otherText = ((ProtoBytes) (Object) otherText).asString();
            other.label = otherText;
        }
        if (!text.equals(otherText)) {
            return false;
        }

        if (this.level != other.level) {
            return false;
        }
        if (this.depth != other.depth) {
            return false;
        }

        text = this.note;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.note = text;
        }
        otherText = other.note;
        if (otherText == null) {
            otherText = ((ProtoBytes) (Object) otherText).asString();
            other.note = otherText;
        }
        if (!text.equals(otherText)) {
            return false;
        }

        // Two messages with the same field values but different unknown fields are unequal.
        if (!this.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 0 means not yet computed, so a hash that works out to 0 is recomputed on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }

        // Starts from the descriptor and then mixes each field, in field order, through
        // FieldHash.mix, feeding each result into the next call; reordering these steps changes
        // every hash.
        int i = FieldHash.mix(FieldHash.mix(Descriptors.auctionEventDescriptor, 779, 37, 1, 53), this.count, 37, 2, 53);

        // A double is folded to an int by XORing its high and low 32 bits, because >>> binds
        // tighter than ^. This is the same scheme Double.hashCode uses.
        long bits = Double.doubleToLongBits(this.ratio);
        i = FieldHash.mix(i, (int) (bits ^ bits >>> 32), 37, 3, 53);

        String text = this.title;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.title = text;
        }
        i = FieldHash.mix(text, i, 37, 4, 53);

        text = this.subtitle;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.subtitle = text;
        }
        i = FieldHash.mix(text, i, 37, 5, 53);

        long bits2 = Double.doubleToLongBits(this.weight);
        i = FieldHash.mix(FieldHash.mix(FieldHash.mix(i, (int) (bits2 ^ bits2 >>> 32), 37, 6, 53), this.rank, 37, 7, 53), this.score, 37, 8, 53);

        text = this.label;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.label = text;
        }
        i = FieldHash.mix(FieldHash.mix(FieldHash.mix(text, i, 37, 9, 53), this.level, 37, 10, 53), this.depth, 37, 11, 53);

        text = this.note;
        if (text == null) {
            text = ((ProtoBytes) (Object) text).asString();
            this.note = text;
        }
        // The last field, note, is added as its String.hashCode and the sum is multiplied by 29,
        // instead of going through FieldHash.mix like the others.
        i = (text.hashCode() + i) * 29;

        // The unknown fields' hash is added last and the sum is stored, so later calls return the
        // cached value.
        return this.memoizedHashCode = this.unknownFields.hashCode() + i;
    }

    /**
     * Same object as defaultInstance, assigned after the static block has run.
     */
    public static final AuctionEvent DEFAULT_INSTANCE = defaultInstance;

    public static AuctionEvent parseFrom(byte[] data) throws java.io.IOException {
        // The parser's result is cast, so a ClassCastException follows if it is not an
        // AuctionEvent.
        return (AuctionEvent) parser.a(data);
    }

    @Override
    public final DetailBuilder f() {
        // Same result as toBuilder: an empty builder for the default instance, a merged copy
        // otherwise.
        return toBuilder();
    }
}
