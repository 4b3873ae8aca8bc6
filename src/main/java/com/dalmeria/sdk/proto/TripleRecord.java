/*
 * Holds three optional Config2 sub-messages as fields 1, 2 and 3, where null means absent, plus
 * preserved unknown fields. writeTo, getSerializedSize, equals and hashCode each visit only the
 * present fields, in field order. An absent field is therefore distinguishable from one set to a
 * default Config2. Instances come from RecordBuilder, from the shared default instance, or from
 * the parsing constructor. That constructor reads tags from a CodedReader and merges a field that
 * appears more than once into its earlier value. Size, hash and initialization state are cached on
 * the instance after their first computation.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ExtensionRegistry;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class TripleRecord extends ReportBase {
    public static final TripleRecord defaultInstance = new TripleRecord();
    public Config2 first;
    /**
     * -1 means unchecked, 0 false, 1 true; this class only ever stores 1.
     */
    public byte memoizedIsInitialized = -1;
    public static final TripleRecordParser parser = new TripleRecordParser();
    public Config2 second;
    public Config2 third;

    /**
     * Returns the same object as PARSER.
     */
    public static TripleRecordParser parser() {
        return parser;
    }

    @Override
    public UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public void writeTo(CodedWriter output) throws ProtoWriteException {
        // Each present field is written as a length-delimited message and null fields produce no
        // bytes; getSerializedSize applies the same null tests and must stay in step.
        if (this.first != null) {
            output.writeMessage(1, this.first);
        }
        if (this.second != null) {
            output.writeMessage(2, this.second);
        }
        if (this.third != null) {
            output.writeMessage(3, this.third);
        }
        this.unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; once cached, later changes to the public fields do not alter
        // the returned size.
        if (this.memoizedSize != -1) {
            return this.memoizedSize;
        }
        int size = 0;
        if (this.first != null) {
            size = 0 + CodedWriter.computeMessageSize(1, this.first);
        }
        if (this.second != null) {
            size += CodedWriter.computeMessageSize(2, this.second);
        }
        if (this.third != null) {
            size += CodedWriter.computeMessageSize(3, this.third);
        }
        size += this.unknownFields.getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    @Override
    public GeneratedBuilder toBuilder() {
        // The default instance gives a fresh empty builder without a merge.
        if (this == defaultInstance) {
            return new RecordBuilder();
        }
        return new RecordBuilder().mergeFrom(this);
    }

    @Override
    public boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    public boolean hasThird() {
        return this.third != null;
    }

    public boolean hasFirst() {
        return this.first != null;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public GeneratedBuilder newBuilderForType() {
        // Returns a fresh empty builder, not one seeded from this record.
        return new RecordBuilder();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TripleRecord)) {
            return super.equals(obj);
        }
        TripleRecord other = (TripleRecord) obj;
        // Presence must match before values are compared: a record with first set never equals one
        // without it, even if the set value equals Config2.defaultInstance.
        if (hasFirst() != other.hasFirst()) {
            return false;
        }
        if (hasFirst()) {
            Config2 mine = this.first == null ? Config2.defaultInstance : this.first;
            if (!mine.equals(other.first == null ? Config2.defaultInstance : other.first)) {
                return false;
            }
        }
        if (hasSecond() != other.hasSecond()) {
            return false;
        }
        if (hasSecond()) {
            Config2 mine = this.second == null ? Config2.defaultInstance : this.second;
            if (!mine.equals(other.second == null ? Config2.defaultInstance : other.second)) {
                return false;
            }
        }
        if (hasThird() != other.hasThird()) {
            return false;
        }
        if (hasThird()) {
            Config2 mine = this.third == null ? Config2.defaultInstance : this.third;
            if (!mine.equals(other.third == null ? Config2.defaultInstance : other.third)) {
                return false;
            }
        }
        // Unknown fields are compared last and must match as well.
        return this.unknownFields.equals(other.unknownFields);
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.TRIPLE_RECORD_FIELD_TABLE.ensureFieldAccessorsInitialized(TripleRecord.class, RecordBuilder.class);
    }

    public boolean hasSecond() {
        return this.second != null;
    }

    @Override
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // The starting value is the descriptor's hash plus 779.
        hash = Descriptors.TRIPLE_RECORD_DESCRIPTOR.hashCode() + 779;
        // An absent field leaves the hash untouched; a present one mixes in its field number and
        // then adds its value's hash.
        if (hasFirst()) {
            hash = FieldHash.mix(hash, 37, 1, 53) + (this.first == null ? Config2.defaultInstance : this.first).hashCode();
        }
        if (hasSecond()) {
            hash = FieldHash.mix(hash, 37, 2, 53) + (this.second == null ? Config2.defaultInstance : this.second).hashCode();
        }
        if (hasThird()) {
            hash = FieldHash.mix(hash, 37, 3, 53) + (this.third == null ? Config2.defaultInstance : this.third).hashCode();
        }
        // Unknown fields come last: a running hash of 10 with an unknown-field hash of 3 becomes
        // 10*29 + 3 = 293.
        hash = (hash * 29) + this.unknownFields.hashCode();
        // A hash that comes out as 0 is not seen as cached and is recomputed on each call.
        this.memoizedHashCode = hash;
        return hash;
    }

    public TripleRecord() {
    }

    public TripleRecord(RecordBuilder builder) {
        super(builder);
    }

    /**
     * Parses directly into this new instance rather than through a builder; on failure, this
     * instance as filled so far is attached to the exception.
     */
    public TripleRecord(CodedReader input, ExtensionRegistry extensionRegistry) throws InvalidMessageException {
        try {
            // Throws NullPointerException when extensionRegistry is null, before any input is
            // read.
            extensionRegistry.getClass();
            UnknownFieldSetBuilder unknownFieldsBuilder = new UnknownFieldSetBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Lets the checked parse exception be caught below.
                        if (false) {
                            throw (InvalidMessageException) null;
                        }
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Reset for every tag so that only the earlier value of the field just
                            // read takes part in a merge.
                            StatsBuilder subBuilder = null;
                            if (tag == 10) {
                                // The current value must be captured before readMessage overwrites
                                // first, or a repeated field 1 would lose its earlier content.
                                Config2 current = this.first;
                                if (current != null) {
                                    subBuilder = current.toBuilder();
                                }
                                Config2 parsed = this.first = (Config2) input.readMessage(Config2.PARSER, extensionRegistry);
                                // A merge happens only when the field was already seen in this
                                // input; on its first occurrence the freshly read Config2 stands
                                // as is.
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.first = subBuilder.j();
                                }
                                continue;
                            }
                            if (tag == 18) {
                                Config2 current = this.second;
                                if (current != null) {
                                    subBuilder = current.toBuilder();
                                }
                                Config2 parsed = this.second = (Config2) input.readMessage(Config2.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.second = subBuilder.j();
                                }
                                continue;
                            }
                            if (tag == 26) {
                                Config2 current = this.third;
                                if (current != null) {
                                    subBuilder = current.toBuilder();
                                }
                                Config2 parsed = this.third = (Config2) input.readMessage(Config2.PARSER, extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom(parsed);
                                    this.third = subBuilder.j();
                                }
                                continue;
                            }
                            // Unknown tags are kept; a false return ends parsing just as a zero
                            // tag does.
                            if (unknownFieldsBuilder.mergeFieldFrom(tag, input)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidMessageException e) {
                        // The partly filled instance is attached so callers can still reach what
                        // was read.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (UninitializedMessageException e2) {
                        InvalidMessageException invalidMessage = new InvalidMessageException(e2.getMessage());
                        invalidMessage.unfinishedMessage = this;
                        throw invalidMessage;
                    } catch (IOException e3) {
                        InvalidMessageException invalidMessage2 = new InvalidMessageException(e3);
                        invalidMessage2.unfinishedMessage = this;
                        throw invalidMessage2;
                    }
                } catch (Throwable e) {
                    // Unknown fields read so far are stored even on failure, so the attached
                    // partial record keeps them.
                    this.unknownFields = unknownFieldsBuilder.build();
                    throw e;
                }
            }
            this.unknownFields = unknownFieldsBuilder.build();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Static initializers run in textual order; this alias and PARSER sit below the fields they
     * copy and so hold the same objects rather than null.
     */
    public static final TripleRecord DEFAULT_INSTANCE = defaultInstance;

    public static final TripleRecordParser PARSER = parser;
}
