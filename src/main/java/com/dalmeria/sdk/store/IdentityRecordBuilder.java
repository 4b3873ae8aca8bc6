/*
 * Collects identity fields for an IdentityRecord and merges other records into them.
 * mergeFrom(IdentityRecord) copies only non-default values, so an empty string or a zero in the
 * source never overwrites what the builder already holds. It then merges the other record's
 * unknown fields and calls onChanged. The BaseResponse overload routes a record to it by type
 * check, and the stream overload routes to it after parsing a whole record with
 * IdentityRecord.PARSER. buildPartial hands this builder to the IdentityRecord constructor and
 * copies the five fields across.
 */
package com.dalmeria.sdk.store;

import com.dalmeria.sdk.proto.Descriptors;
import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder for {@link IdentityRecord}. */
public final class IdentityRecordBuilder extends GeneratedBuilder {

    public String advertisingId = "";

    public String androidId = "";

    public String installId = "";

    public int adTrackingLimited;

    public int androidIdLimited;

    public IdentityRecordBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public IdentityRecordBuilder mergeFrom(IdentityRecord other) {
        // This is an identity check, not equality: a separate record that is empty still runs the
        // copies below, which change nothing because every one of its fields is default.
        if (other == IdentityRecord.DEFAULT_INSTANCE) {
            return this;
        }
        // Example: if the builder holds "abc" and other holds "", the builder keeps "abc"; if
        // other holds "xyz", it becomes "xyz".
        if (!other.advertisingId.isEmpty()) {
            advertisingId = other.advertisingId;
        }
        if (!other.androidId.isEmpty()) {
            androidId = other.androidId;
        }
        if (!other.installId.isEmpty()) {
            installId = other.installId;
        }
        // Zero means unset here, so a record cannot reset a flag to 0 through a merge.
        if (other.adTrackingLimited != 0) {
            adTrackingLimited = other.adTrackingLimited;
        }
        if (other.androidIdLimited != 0) {
            androidIdLimited = other.androidIdLimited;
        }
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public IdentityRecordBuilder mergeFrom(BaseResponse other) {
        if (other instanceof IdentityRecord) {
            return mergeFrom((IdentityRecord) other);
        }
        // Any message that isn't an IdentityRecord falls through to GeneratedBuilder's generic
        // merge.
        super.mergeFrom(other);
        return this;
    }

    @Override
    public IdentityRecordBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public IdentityRecordBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The parse completes before mergeFrom is called, so if it throws, nothing is merged and
        // the builder keeps its state.
        return mergeFrom((IdentityRecord) IdentityRecord.PARSER.a(input, registry));
    }

    @Override
    public IdentityRecord buildPartial() {
        // The strings are shared by reference; they are immutable, so later reassignments in the
        // builder don't reach this message.
        IdentityRecord message = new IdentityRecord(this);
        message.advertisingId = advertisingId;
        message.androidId = androidId;
        message.installId = installId;
        message.adTrackingLimited = adTrackingLimited;
        message.androidIdLimited = androidIdLimited;
        onBuilt();
        return message;
    }

    @Override
    public IdentityRecord build() {
        // With no required fields there is nothing to check, so build returns the partial result
        // directly.
        return buildPartial();
    }

    @Override
    public IdentityRecord j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return IdentityRecord.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.identityRecordTable.a(IdentityRecord.class, IdentityRecordBuilder.class);
    }

}
