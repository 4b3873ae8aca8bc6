/*
 * Holds one record made of a url, a tag and a list of macro keys, and writes, sizes, compares and
 * hashes them. writeTo and getSerializedSize apply the same skip rules in the same field order, so
 * the cached size matches the written bytes. equals and hashCode both cover all three fields plus
 * the unknown fields, and no builder can be made, so values are set through the public fields or
 * by parsing.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.hash.FieldHash;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.StringArrayList;
import com.dalmeria.sdk.proto2.ProtoWriteException;
import com.dalmeria.sdk.proto2.CodedWriter;


/**
 * A tracking record: the url to call (field 1), its tag (field 2) and the macro keys that may be
 * filled in the url (field 3, repeated). Tracker.createAll makes a tracker of each.
 */
public final class ListRecord extends ReportBase {

    public static final ListRecord DEFAULT_INSTANCE = new ListRecord();

    public static final ListRecordParser PARSER = new ListRecordParser();

    /**
     * equals calls url.equals, so url must not be null. The empty string is the unset value and is
     * not written.
     */
    public volatile String url = "";

    public volatile String tag = "";

    public StringArrayList macroKeys = new StringArrayList().makeImmutable();

    @Override
    public void writeTo(CodedWriter output) throws ProtoWriteException {
        if (!isStringEmpty(url)) {
            writeString(output, 1, url);
        }
        if (!isStringEmpty(tag)) {
            writeString(output, 2, tag);
        }
        // Every key is written as its own field 3 entry, in list order and empty strings included,
        // unlike url and tag, which are skipped when empty.
        for (String key : macroKeys) {
            writeString(output, 3, key);
        }
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not computed. Once set, it is returned as is, so the fields
        // must not change after the first call.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = isStringEmpty(url) ? 0 : computeStringSize(1, url);
        if (!isStringEmpty(tag)) {
            size += computeStringSize(2, tag);
        }
        for (String key : macroKeys) {
            size += computeStringSize(3, key);
        }
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /** ListRecord has no builder: the SDK only reads it. */
    @Override
    public GeneratedBuilder newBuilderForType() {
        throw new UnsupportedOperationException("ListRecord is read only");
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.listRecordAccessors;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ListRecord)) {
            return super.equals(obj);
        }
        ListRecord other = (ListRecord) obj;
        return url.equals(other.url) && tag.equals(other.tag) && macroKeys.equals(other.macroKeys)
                && unknownFields.equals(other.unknownFields);
    }

    @Override
    public int hashCode() {
        // 0 means nothing is cached, so a record whose hash computes to 0 is recomputed on each
        // call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, url and tag in turn with FieldHash.mix. The hash of the macro key
        // list is added unmixed, and then the sum times 29, plus the hash of the unknown fields,
        // is cached.
        int hash = FieldHash.mix(FieldHash.mix(FieldHash.mix(Descriptors.listRecordDescriptor, 779, 37, 1, 53), url, 37, 2, 53), tag, 37, 3, 53);
        memoizedHashCode = (hash + macroKeys.hashCode()) * 29 + unknownFields.hashCode();
        return memoizedHashCode;
    }

}
