/*
 * Holds three string fields, writes them to the wire with a cached serialized size, and compares
 * and hashes them by value together with the unknown fields. The static block builds one
 * defaultInstance with all fields empty, and toBuilder starts a fresh TrackInfoBuilder for it. For
 * any other instance, toBuilder merges that instance into a new builder. getSerializedSize,
 * hashCode and isInitialized each compute their result on the first call and keep it in a field.
 * Reads in equals and hashCode may store a replacement value back into a field.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.dalmeria.sdk.proto2.DefaultTextProvider;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.UnknownFieldSet;

/**
 * Message with three string fields: name (1), source (2) and target (3). The empty string is the
 * default for each, and a default field is never written to the wire.
 */
public final class ResourceInfo extends ReportBase {

    /**
     * Volatile, so a value written back by equals or hashCode on one thread is visible to other
     * threads.
     */
    public volatile String name;
    public volatile String source;
    public volatile String target;
    /**
     * Tri-state cache: -1 means not yet computed, 1 means initialized and 0 means not initialized.
     */
    public byte memoizedIsInitialized;
    public static final ResourceInfo defaultInstance;
    public static final ReqParser parser;

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }

    /**
     * Used for defaultInstance; starts every field empty and the initialization cache at -1.
     */
    public ResourceInfo() {
        this.memoizedIsInitialized = -1;
        this.name = "";
        this.source = "";
        this.target = "";
    }

    /**
     * Builder path. name, source and target are left null here, so the caller must assign them before
     * the message is used.
     */
    public ResourceInfo(TrackInfoBuilder tb) {
        super(tb);
        this.memoizedIsInitialized = -1;
    }

    @Override
    public final void writeTo(CodedWriter output) throws ProtoWriteException {
        // Fields are written in ascending field-number order, 1 to 3, and the unknown fields are
        // written last.
        if (!isDefaultString(this.name)) {
            writeString(output, 1, this.name);
        }

        if (!isDefaultString(this.source)) {
            writeString(output, 2, this.source);
        }

        if (!isDefaultString(this.target)) {
            writeString(output, 3, this.target);
        }

        this.unknownFields.writeTo(output);
    }

    @Override
    public final int getSerializedSize() {
        // -1 marks the size as not yet computed; any other value, including 0 for an empty
        // message, is returned from then on without recounting.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if (!isDefaultString(this.name)) {
                size += computeStringSize(1, this.name);
            }

            if (!isDefaultString(this.source)) {
                size += computeStringSize(2, this.source);
            }

            if (!isDefaultString(this.target)) {
                size += computeStringSize(3, this.target);
            }

            // Unknown fields are counted after the three known fields, and the sum is cached.
            this.memoizedSize = size + this.unknownFields.getSerializedSize();
            return this.memoizedSize;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Same reference is equal; a non-ResourceInfo falls back to the superclass equals.
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ResourceInfo)) {
            return super.equals(obj);
        } else {
            ResourceInfo other = (ResourceInfo) obj;
            String url = this.name;
            if (url == null) {
                url = ((DefaultTextProvider) (Object) url).decodeText();
                this.name = url;
            }
            String otherUrl = other.name;
            if (otherUrl == null) {
                otherUrl = ((DefaultTextProvider) (Object) otherUrl).decodeText();
                other.name = otherUrl;
            }
            // Fields are compared in the order name, source, target, and the first mismatch
            // returns false.
            if (!url.equals(otherUrl)) {
                return false;
            }
            String title = this.source;
            if (title == null) {
                title = ((DefaultTextProvider) (Object) title).decodeText();
                this.source = title;
            }
            String otherTitle = other.source;
            if (otherTitle == null) {
                otherTitle = ((DefaultTextProvider) (Object) otherTitle).decodeText();
                other.source = otherTitle;
            }
            if (!title.equals(otherTitle)) {
                return false;
            }
            String hashText = this.target;
            if (hashText == null) {
                hashText = ((DefaultTextProvider) (Object) hashText).decodeText();
                this.target = hashText;
            }
            String otherHash = other.target;
            if (otherHash == null) {
                otherHash = ((DefaultTextProvider) (Object) otherHash).decodeText();
                other.target = otherHash;
            }
            if (!hashText.equals(otherHash)) {
                return false;
            }
            // With all three strings equal, equality comes down to the unknown fields.
            return this.unknownFields.equals(other.unknownFields);
        }
    }

    @Override
    public final int hashCode() {
        // 0 marks the hash as not computed, so a hash that happens to work out to 0 is recomputed
        // on every call.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        } else {
            // Starts from the descriptor and chains name and source into the running hash in field
            // order, each step taking the previous hash as input.
            hash = FieldHash.mix(Descriptors.RESOURCE_DESCRIPTOR, 779, 37, 1, 53);
            String url = this.name;
            if (url == null) {
                url = ((DefaultTextProvider) (Object) url).decodeText();
                this.name = url;
            }
            hash = FieldHash.mix(url, hash, 37, 2, 53);
            String title = this.source;
            if (title == null) {
                title = ((DefaultTextProvider) (Object) title).decodeText();
                this.source = title;
            }
            hash = FieldHash.mix(title, hash, 37, 3, 53);
            String hashText = this.target;
            if (hashText == null) {
                hashText = ((DefaultTextProvider) (Object) hashText).decodeText();
                this.target = hashText;
            }
            // target is folded in directly, as (target.hashCode() + hash) * 29, and the unknown
            // fields' hash is then added before caching.
            hash = (hashText.hashCode() + hash) * 29;
            this.memoizedHashCode = this.unknownFields.hashCode() + hash;
            return this.memoizedHashCode;
        }
    }

    @Override
    public final BaseResponse getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final TrackInfoBuilder newBuilderForType() {
        // defaultInstance.toBuilder always takes the first branch, so this returns a fresh empty
        // TrackInfoBuilder.
        return defaultInstance.toBuilder();
    }

    @Override
    public final TrackInfoBuilder toBuilder() {
        // The default instance gets a plain new builder; any other instance is merged into a new
        // one, so edits to the builder do not touch this message.
        return this == defaultInstance ? new TrackInfoBuilder() : new TrackInfoBuilder().mergeFrom(this);
    }

    @Override
    public final boolean isInitialized() {
        // Checks no field contents; the first call turns the -1 cache into 1 and returns true, and
        // only a stored 0 yields false.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = 1;
            return true;
        }
    }

    @Override
    public final FieldAccessorTable internalGetFieldAccessTable() {
        return Descriptors.RESOURCE_ACCESSORS.initialize(ResourceInfo.class, TrackInfoBuilder.class);
    }

    static {
        // The no-argument constructor gives the default instance empty strings, which writeTo
        // skips entirely.
        defaultInstance = new ResourceInfo();
        parser = new ReqParser();
    }

    /**
     * Static initializers run in textual order, so this runs after the static block and holds the
     * same object as defaultInstance.
     */
    public static final ResourceInfo DEFAULT_INSTANCE = defaultInstance;
}
