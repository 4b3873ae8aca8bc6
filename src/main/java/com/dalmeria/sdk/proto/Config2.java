/*
 * Holds nine int32 settings as public fields and converts them to and from protobuf wire format as
 * fields 1 to 9, each carried as a varint. The reading constructor fills the fields tag by tag and
 * keeps any unrecognised tag in unknownFields. writeTo emits those unknown fields after the known
 * ones, and getSerializedSize counts them the same way. Serialized size and hash code are cached
 * in memoizedSize and memoizedHashCode on first use, so fields must be set before either is first
 * called. Builders come from toBuilder, and the shared default instance and parser are each
 * exposed under two names.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriterImpl;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.UninitializedMessageException;
import com.dalmeria.sdk.proto2.UnknownFieldSetBuilder;
import com.dalmeria.sdk.proto2.UnknownFieldSet;
import com.dalmeria.sdk.hash.FieldHash;

import java.io.IOException;

public final class Config2 extends com.dalmeria.sdk.proto2.ReportBase {
    public static final Config2 defaultInstance = new Config2();
    public static final ConfigParser parser = new ConfigParser();
    public int version;
    public int mode;
    public int limit;
    public int interval;
    public int threshold;
    public int timeout;
    public int maxSize;
    public int batchSize;
    public int retries;
    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means known initialized and 0 means
     * known not; all three constructors start it at -1.
     */
    public byte initializedFlag;

    public Config2() {
        this.initializedFlag = (byte) -1;
    }

    public Config2(StatsBuilder builder) {
        super(builder);
        this.initializedFlag = (byte) -1;
    }

    /**
     * Reads fields until tag 0 or an unparseable unknown tag. Each branch assigns directly, so a
     * field repeated on the wire overwrites its earlier value.
     */
    public Config2(CodedReader input, com.dalmeria.sdk.proto2.ExtensionRegistry extensionRegistry) {
        this.initializedFlag = (byte) -1;
        try {
            boolean done = false;
            // Dereferences the registry so that a null registry fails with NullPointerException
            // before any input is consumed.
            extensionRegistry.getClass();

            UnknownFieldSetBuilder unknownFields = new UnknownFieldSetBuilder();
            while (!done) {
                try {
                    try {
                        // A tag packs field number and wire type as (field << 3) | type, so 8 is
                        // field 1 as a varint and 72 is (9 << 3) | 0, field 9 as a varint.
                        int tag = input.readTag();

                        if (tag != 0) {
                            if (tag == 8) {
                                this.version = input.readInt32();
                            } else if (tag == 16) {
                                this.mode = input.readInt32();
                            } else if (tag == 24) {
                                this.limit = input.readInt32();
                            } else if (tag == 32) {
                                this.interval = input.readInt32();
                            } else if (tag == 40) {
                                this.threshold = input.readInt32();
                            } else if (tag == 48) {
                                this.timeout = input.readInt32();
                            } else if (tag == 56) {
                                this.maxSize = input.readInt32();
                            } else if (tag == 64) {
                                this.batchSize = input.readInt32();
                            } else if (tag == 72) {
                                this.retries = input.readInt32();
                            } else if (!unknownFields.parseField(tag, input)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidMessageException e) {
                        // Every failure path ends as InvalidMessageException with this partly
                        // filled message attached, so callers can inspect what was read before the
                        // error.
                        e.unfinishedMessage = this;
                        throw e;
                    } catch (UninitializedMessageException e2) {
                        InvalidMessageException exception = new InvalidMessageException(e2.getMessage());
                        exception.unfinishedMessage = this;
                        throw exception;
                    } catch (IOException e3) {
                        InvalidMessageException exception2 = new InvalidMessageException(e3);
                        exception2.unfinishedMessage = this;
                        throw exception2;
                    }
                } catch (Throwable e) {
                    // Unknown fields read so far are stored before propagating, so the partial
                    // message attached above still carries them.
                    this.unknownFields = unknownFields.build();
                    throw e;
                }
            }
            this.unknownFields = unknownFields.build();
        } catch (Throwable thrown) {
            // Checked and unchecked throwables alike pass through rethrow, which lets the
            // constructor throw them without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Fields go out in ascending field number, and each is skipped when zero so default values
     * cost no bytes. The zero checks and the order must match what getSerializedSize counts.
     */
    @Override
    public final void writeTo(CodedWriter output) throws ProtoWriteException {
        // Wire type 0 is a varint.
        int value = this.version;
        if (value != 0) {
            // output must be a CodedWriterImpl, since every non-zero field casts to it before
            // writing.
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(1, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.mode;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(2, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.limit;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(3, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.interval;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(4, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.threshold;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(5, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.timeout;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(6, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.maxSize;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(7, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.batchSize;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(8, 0);
            writer.writeInt32NoTag(value);
        }

        value = this.retries;
        if (value != 0) {
            CodedWriterImpl writer = (CodedWriterImpl) output;
            writer.writeTag(9, 0);
            writer.writeInt32NoTag(value);
        }
        this.unknownFields.writeTo(output);
    }

    /**
     * Returns the cached size when memoizedSize is not -1. Otherwise it sums the tag-plus-varint
     * size of each non-zero field and the unknown fields' size, then caches the total; its zero
     * checks must stay identical to writeTo or the cached size would disagree with the bytes
     * written.
     */
    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }

        int fieldSize = 0;
        int value = this.version;
        if (value != 0) {
            // Plain assignment is enough here because this is the first term and fieldSize is
            // still 0.
            fieldSize = CodedWriter.computeInt32Size(1, value);
        }

        value = this.mode;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(2, value);
        }

        value = this.limit;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(3, value);
        }

        value = this.interval;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(4, value);
        }

        value = this.threshold;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(5, value);
        }

        value = this.timeout;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(6, value);
        }

        value = this.maxSize;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(7, value);
        }

        value = this.batchSize;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(8, value);
        }

        value = this.retries;
        if (value != 0) {
            fieldSize += CodedWriter.computeInt32Size(9, value);
        }
        fieldSize += this.unknownFields.getSerializedSize();
        this.memoizedSize = fieldSize;
        return fieldSize;
    }

    @Override
    public final boolean isInitialized() {
        // With no required fields, an unchecked flag of -1 is promoted to 1 and true is returned;
        // only a flag already holding 0 yields false.
        byte isInitialized = this.initializedFlag;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.initializedFlag = (byte) 1;
        return true;
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any argument that is not a Config2, null included, is decided by the superclass equals.
        if (!(obj instanceof Config2)) {
            return super.equals(obj);
        }
        Config2 other = (Config2) obj;
        if (this.version != other.version) {
            return false;
        }
        if (this.mode != other.mode) {
            return false;
        }
        if (this.limit != other.limit) {
            return false;
        }
        if (this.interval != other.interval) {
            return false;
        }
        if (this.threshold != other.threshold) {
            return false;
        }
        if (this.timeout != other.timeout) {
            return false;
        }
        if (this.maxSize != other.maxSize) {
            return false;
        }
        if (this.batchSize != other.batchSize) {
            return false;
        }
        if (this.retries != other.retries) {
            return false;
        }
        // Unknown fields count toward equality, so two messages with the same known values but
        // different unrecognised input are unequal.
        if (!this.unknownFields.equals(other.unknownFields)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // 0 marks the hash as not yet computed, so a message whose hash works out to 0 recomputes
        // it on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }

        // Folds in a descriptor value first and then each field in field-number order, the same
        // nine fields equals compares, so equal messages get equal hashes.
        int computedHash = FieldHash.mix(Descriptors.CONFIG_DESCRIPTOR, 779, 37, 1, 53);
        computedHash = FieldHash.mix(computedHash, this.version, 37, 2, 53);
        computedHash = FieldHash.mix(computedHash, this.mode, 37, 3, 53);
        computedHash = FieldHash.mix(computedHash, this.limit, 37, 4, 53);
        computedHash = FieldHash.mix(computedHash, this.interval, 37, 5, 53);
        computedHash = FieldHash.mix(computedHash, this.threshold, 37, 6, 53);
        computedHash = FieldHash.mix(computedHash, this.timeout, 37, 7, 53);
        computedHash = FieldHash.mix(computedHash, this.maxSize, 37, 8, 53);
        computedHash = FieldHash.mix(computedHash, this.batchSize, 37, 9, 53);
        // The last field is mixed inline: with computedHash 10 and retries 3 this gives 29 * 13 =
        // 377, plus the unknown fields' hash.
        computedHash = (29 * (computedHash + this.retries)) + this.unknownFields.hashCode();
        this.memoizedHashCode = computedHash;
        return computedHash;
    }

    @Override
    public final StatsBuilder newBuilderForType() {
        // Takes its builder from the default instance, which toBuilder turns into a fresh
        // StatsBuilder.
        return defaultInstance.toBuilder();
    }

    @Override
    public final FieldAccessorTable getAccessorTable() {
        // Pairs the message class with its builder class in the shared accessor table before
        // returning the table.
        return Descriptors.CONFIG_ACCESSOR_TABLE.ensureInitialized(Config2.class, StatsBuilder.class);
    }

    @Override
    public final StatsBuilder toBuilder() {
        // The default instance comes from the no-argument constructor, so its int fields are all
        // zero and a bare builder is returned instead of merging it.
        if (this == defaultInstance) {
            return new StatsBuilder();
        }
        return new StatsBuilder().mergeFrom(this);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Static fields initialize top to bottom, so defaultInstance is already built here and this
     * alias names the same object.
     */
    public static final Config2 DEFAULT_INSTANCE = defaultInstance;

    /**
     * Same object as parser, not a second instance.
     */
    public static final ConfigParser PARSER = parser;
}
