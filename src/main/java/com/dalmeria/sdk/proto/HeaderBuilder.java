/*
 * Keeps the 23 Device2 fields in public mutable state and copies them into a new Device2 in
 * buildPartial. They are filled from existing messages or from a parsed stream through mergeFrom.
 * Every merge path ends in mergeFrom(Device2), which copies only non-empty strings and nonzero
 * numbers, so merging can add or replace values but never reset one to its default. build and j
 * both return buildPartial's result unchanged.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of Device2. */
public final class HeaderBuilder extends GeneratedBuilder {

    /**
     * Fields start at the proto3 defaults, empty strings and zeros, which are also the values
     * mergeFrom treats as unset.
     */
    public String platform = "";

    public String osVersion = "";

    public String deviceBrand = "";

    public String deviceModel = "";

    public int screenWidth;

    public int screenHeight;

    public float screenDensity;

    public String language = "";

    public String advertisingId = "";

    public String deviceId = "";

    public String reserved = "";

    public String androidId = "";

    public String installId = "";

    public int adTrackingLimited;

    public int androidIdLimited;

    public int networkType;

    public String carrier = "";

    public long elapsedRealtime;

    public long availableMemoryMb;

    public long totalMemory;

    public String userAgent = "";

    public String timezone = "";

    public String trackingId = "";

    public HeaderBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set sub-message is merged into this one's. */
    public HeaderBuilder mergeFrom(Device2 other) {
        // This is an identity check only: an all-default Device2 that is a different object still
        // runs every branch, copies no field, and reaches mergeUnknownFields and onChanged.
        if (other == Device2.DEFAULT_INSTANCE) {
            return this;
        }
        if (!other.platform.isEmpty()) {
            platform = other.platform;
        }
        if (!other.osVersion.isEmpty()) {
            osVersion = other.osVersion;
        }
        if (!other.deviceBrand.isEmpty()) {
            deviceBrand = other.deviceBrand;
        }
        if (!other.deviceModel.isEmpty()) {
            deviceModel = other.deviceModel;
        }
        if (other.screenWidth != 0) {
            screenWidth = other.screenWidth;
        }
        if (other.screenHeight != 0) {
            screenHeight = other.screenHeight;
        }
        // This is a float comparison: -0.0f equals 0 and is skipped, while NaN is not equal to 0
        // and is copied.
        if (other.screenDensity != 0) {
            screenDensity = other.screenDensity;
        }
        if (!other.language.isEmpty()) {
            language = other.language;
        }
        if (!other.advertisingId.isEmpty()) {
            advertisingId = other.advertisingId;
        }
        if (!other.deviceId.isEmpty()) {
            deviceId = other.deviceId;
        }
        if (!other.reserved.isEmpty()) {
            reserved = other.reserved;
        }
        if (!other.androidId.isEmpty()) {
            androidId = other.androidId;
        }
        if (!other.installId.isEmpty()) {
            installId = other.installId;
        }
        if (other.adTrackingLimited != 0) {
            adTrackingLimited = other.adTrackingLimited;
        }
        if (other.androidIdLimited != 0) {
            androidIdLimited = other.androidIdLimited;
        }
        if (other.networkType != 0) {
            networkType = other.networkType;
        }
        if (!other.carrier.isEmpty()) {
            carrier = other.carrier;
        }
        // Longs follow the same rule, so a reading of exactly 0 cannot be told apart from unset
        // and is never copied.
        if (other.elapsedRealtime != 0) {
            elapsedRealtime = other.elapsedRealtime;
        }
        if (other.availableMemoryMb != 0) {
            availableMemoryMb = other.availableMemoryMb;
        }
        if (other.totalMemory != 0) {
            totalMemory = other.totalMemory;
        }
        if (!other.userAgent.isEmpty()) {
            userAgent = other.userAgent;
        }
        if (!other.timezone.isEmpty()) {
            timezone = other.timezone;
        }
        if (!other.trackingId.isEmpty()) {
            trackingId = other.trackingId;
        }
        // Unknown fields from other are merged after the known ones, and onChanged then runs once
        // for the whole merge.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public HeaderBuilder mergeFrom(BaseResponse other) {
        // A Device2 takes the field-by-field path; any other message type goes to the generic
        // merge in GeneratedBuilder.
        if (other instanceof Device2) {
            return mergeFrom((Device2) other);
        }
        super.mergeFrom(other);
        return this;
    }

    @Override
    public HeaderBuilder mergeFromMessage(BaseResponse other) {
        return mergeFrom(other);
    }

    @Override
    public HeaderBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // The stream is first parsed into a whole Device2 and only then merged, so fields absent
        // from the stream do not clear values already set here. A parse error propagates from
        // Device2.PARSER before any builder field is touched.
        return mergeFrom((Device2) Device2.PARSER.a(input, registry));
    }

    @Override
    public Device2 buildPartial() {
        // Copies all 23 builder fields by plain assignment; the strings are shared references to
        // immutable values. Later assignments to the builder's fields do not change this message.
        Device2 message = new Device2(this);
        message.platform = platform;
        message.osVersion = osVersion;
        message.deviceBrand = deviceBrand;
        message.deviceModel = deviceModel;
        message.screenWidth = screenWidth;
        message.screenHeight = screenHeight;
        message.screenDensity = screenDensity;
        message.language = language;
        message.advertisingId = advertisingId;
        message.deviceId = deviceId;
        message.reserved = reserved;
        message.androidId = androidId;
        message.installId = installId;
        message.adTrackingLimited = adTrackingLimited;
        message.androidIdLimited = androidIdLimited;
        message.networkType = networkType;
        message.carrier = carrier;
        message.elapsedRealtime = elapsedRealtime;
        message.availableMemoryMb = availableMemoryMb;
        message.totalMemory = totalMemory;
        message.userAgent = userAgent;
        message.timezone = timezone;
        message.trackingId = trackingId;
        onBuilt();
        return message;
    }

    @Override
    public Device2 build() {
        // build adds no check before returning, so it behaves exactly like buildPartial.
        return buildPartial();
    }

    @Override
    public Device2 j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Device2.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.device2AccessorTable.a(Device2.class, HeaderBuilder.class);
    }

}
