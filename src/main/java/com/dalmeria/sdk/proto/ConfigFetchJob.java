/*
 * Holds a message of five int fields and one string field, and writes it through writeTo in
 * field-number order 1 to 6, leaving out zero ints and an empty label. getSerializedSize uses the
 * same skip tests, so the byte count it reports matches what writeTo emits. Size, hash and the
 * isInitialized answer are each computed once and cached in memoizedSize, memoizedHashCode and
 * initialized. LoadVastJob is the paired builder: toBuilder and newBuilderForType return one, and
 * its buildPartial fills a new instance through the builder constructor.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.InvalidMessageException;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

public final class ConfigFetchJob extends ReportBase {

    /**
     * Shared instance with every int zero and label empty, as the no-arg constructor leaves it;
     * toBuilder recognizes it by identity.
     */
    public static final ConfigFetchJob defaultInstance = new ConfigFetchJob();
    public static final ConfigFetchJobParser parser = new ConfigFetchJobParser();
    public int mode;
    public int timeout;
    public volatile String label;
    public int retries;
    public int limit;
    public int flags;
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 1 means true, 0 means false.
     */
    public byte initialized = -1;

    public ConfigFetchJob() {
        label = "";
    }

    /**
     * Used by LoadVastJob.buildPartial, which assigns all six fields right after this call.
     */
    public ConfigFetchJob(LoadVastJob builder) {
        super(builder);
    }

    public static ConfigFetchJobParser getParser() {
        return parser;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    @Override
    public final int getSerializedSize() {
        // memoizedSize holds -1 until the first call; later calls return the cached total, so
        // every field must be set before the size is first asked for.
        int serializedSize = this.memoizedSize;
        if (serializedSize != -1) {
            return serializedSize;
        }
        serializedSize = 0;
        // Each field counts only when it differs from its default, the same tests writeTo uses;
        // e.g. with mode 0 and timeout 5000 only field 2 contributes, and writeTo likewise emits
        // only field 2.
        if (this.mode != 0) {
            serializedSize += CodedWriter.computeInt32Size(1, this.mode);
        }
        if (this.timeout != 0) {
            serializedSize += CodedWriter.computeInt32Size(2, this.timeout);
        }
        if (!ReportBase.isStringEmpty(this.label)) {
            serializedSize += ReportBase.computeStringSize(3, this.label);
        }
        if (this.retries != 0) {
            serializedSize += CodedWriter.computeInt32Size(4, this.retries);
        }
        if (this.limit != 0) {
            serializedSize += CodedWriter.computeInt32Size(5, this.limit);
        }
        if (this.flags != 0) {
            serializedSize += CodedWriter.computeInt32Size(6, this.flags);
        }
        // Unknown fields count too, because writeTo appends them after field 6.
        serializedSize = serializedSize + this.unknownFields.getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.settingsTable.ensureFieldAccessorsInitialized(ConfigFetchJob.class, LoadVastJob.class);
    }

    @Override
    public final void writeTo(CodedWriter output) throws ProtoWriteException {
        // Fields go out in ascending number, each int as a tag followed by its value.
        if (this.mode != 0) {
            ((CodedWriter) output).writeTag(1, 0);
            ((CodedWriter) output).writeInt32NoTag(this.mode);
        }
        if (this.timeout != 0) {
            ((CodedWriter) output).writeTag(2, 0);
            ((CodedWriter) output).writeInt32NoTag(this.timeout);
        }
        if (!ReportBase.isStringEmpty(this.label)) {
            ReportBase.writeString(output, 3, this.label);
        }
        if (this.retries != 0) {
            ((CodedWriter) output).writeTag(4, 0);
            ((CodedWriter) output).writeInt32NoTag(this.retries);
        }
        if (this.limit != 0) {
            ((CodedWriter) output).writeTag(5, 0);
            ((CodedWriter) output).writeInt32NoTag(this.limit);
        }
        if (this.flags != 0) {
            ((CodedWriter) output).writeTag(6, 0);
            ((CodedWriter) output).writeInt32NoTag(this.flags);
        }
        // Unknown fields are written last, matching their place in getSerializedSize.
        this.unknownFields.writeTo(output);
    }

    @Override
    public final boolean isInitialized() {
        // The first call turns -1 into 1, so later calls return true from the cache; only a 0
        // stored in the public field makes this return false.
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
        if (!(o instanceof ConfigFetchJob)) {
            return super.equals(o);
        }
        final ConfigFetchJob other = (ConfigFetchJob) o;
        // Fields are compared in field-number order and the first difference returns false;
        // unknown fields decide last.
        if (this.mode != other.mode) {
            return false;
        }
        if (this.timeout != other.timeout) {
            return false;
        }
        // The label may still hold its raw encoded form; convert and cache it as text.
        String label = this.label;
        if (label == null) {
            label = ((DefaultTextProvider) (Object) label).toStringUtf8();
            this.label = label;
        }
        String otherLabel = other.label;
        if (otherLabel == null) {
            otherLabel = ((DefaultTextProvider) (Object) otherLabel).toStringUtf8();
            other.label = otherLabel;
        }
        if (!label.equals(otherLabel)) {
            return false;
        }
        if (this.retries != other.retries) {
            return false;
        }
        if (this.limit != other.limit) {
            return false;
        }
        if (this.flags != other.flags) {
            return false;
        }
        if (!this.unknownFields.equals(other.unknownFields)) {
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
        // The descriptor seeds the hash, then mode, timeout, label, retries and limit are mixed in
        // turn through FieldHash.mix with their own constant arguments; flags is added directly
        // before the multiply by 29, and the unknown-field hash is added to the product.
        hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.settingsDescriptor, 779, 37, 1, 53),
                this.mode, 37, 2, 53), this.timeout, 37, 3, 53);
        String label = this.label;
        if (label == null) {
            label = ((DefaultTextProvider) (Object) label).toStringUtf8();
            this.label = label;
        }
        hash = (FieldHash.mix(FieldHash.mix(FieldHash.mix(label, hash, 37, 4, 53), this.retries, 37,
                5, 53), this.limit, 37, 6, 53) + this.flags) * 29;
        this.memoizedHashCode = this.unknownFields.hashCode() + hash;
        return this.memoizedHashCode;
    }

    @Override
    public final GeneratedBuilder newBuilderForType() {
        // Starts from the default instance, so the returned builder is empty.
        return ConfigFetchJob.defaultInstance.toBuilder();
    }

    @Override
    public final LoadVastJob toBuilder() {
        // The default instance has nothing to copy, so it gets a plain new builder; any other
        // instance is copied through mergeFrom, which takes only nonzero ints and a nonempty
        // label.
        if (this == ConfigFetchJob.defaultInstance) {
            return new LoadVastJob();
        }
        return new LoadVastJob().mergeFrom(this);
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return ConfigFetchJob.defaultInstance;
    }
}
