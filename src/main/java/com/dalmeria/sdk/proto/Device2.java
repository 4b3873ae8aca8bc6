/*
 * Device2 holds the fields of a device as strings, ints, a float and longs. writeTo emits them in
 * field-number order, skipping zero numbers and empty strings, and then appends the unknown fields
 * kept from parsing. getSerializedSize applies the same skip rules, so the two stay in step, and
 * it caches the total in memoizedSize. HeaderBuilder builds and copies instances, and
 * Device2Parser reads them.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The device that each request describes: platform, OS, brand, model, screen, language, the ids and their limits, network, carrier, uptime, memory, user agent, time zone and tracking id, fields 1 to 23; zero and empty fields are left out.
 */
public final class Device2 extends ReportBase {

    /**
     * toBuilder compares against this object by identity. defaultInstance and parser are second
     * names for the same two objects.
     */
    public static final Device2 DEFAULT_INSTANCE = new Device2();

    public static final Device2 defaultInstance = DEFAULT_INSTANCE;

    public static final Device2Parser PARSER = new Device2Parser();

    public static final Device2Parser parser = PARSER;

    /**
     * String fields start as "", not null, so the emptiness checks work on a new instance.
     */
    public String platform = "";

    public String osVersion = "";

    public String deviceBrand = "";

    public String deviceModel = "";

    public int screenWidth;

    public int screenHeight;

    /**
     * Written as a fixed 4-byte float. Since -0.0f == 0 is true in Java, negative zero is left out
     * too.
     */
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

    /**
     * The three long fields are int64 varints, fields 18 to 20.
     */
    public long elapsedRealtime;

    public long availableMemoryMb;

    public long totalMemory;

    public String userAgent = "";

    public String timezone = "";

    public String trackingId = "";

    public Device2() {
    }

    public Device2(HeaderBuilder builder) {
        super(builder);
    }

    public static Device2Parser getParser() {
        return PARSER;
    }

    public static Device2 parseFrom(byte[] data) throws IOException {
        return (Device2) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Strings are written length-delimited: the tag, a varint length, then the bytes.
        if (!isStringEmpty(platform)) {
            writeString(output, 1, platform);
        }
        if (!isStringEmpty(osVersion)) {
            writeString(output, 2, osVersion);
        }
        if (!isStringEmpty(deviceBrand)) {
            writeString(output, 3, deviceBrand);
        }
        if (!isStringEmpty(deviceModel)) {
            writeString(output, 4, deviceModel);
        }
        if (screenWidth != 0) {
            // A negative width would be sign-extended to a 10-byte varint.
            output.out.writeInt32(5, screenWidth);
        }
        if (screenHeight != 0) {
            output.out.writeInt32(6, screenHeight);
        }
        if (screenDensity != 0) {
            output.out.writeFloat(7, screenDensity);
        }
        if (!isStringEmpty(language)) {
            writeString(output, 8, language);
        }
        if (!isStringEmpty(advertisingId)) {
            writeString(output, 9, advertisingId);
        }
        if (!isStringEmpty(deviceId)) {
            writeString(output, 10, deviceId);
        }
        if (!isStringEmpty(reserved)) {
            writeString(output, 11, reserved);
        }
        if (!isStringEmpty(androidId)) {
            writeString(output, 12, androidId);
        }
        if (!isStringEmpty(installId)) {
            writeString(output, 13, installId);
        }
        // Fields 14 and 15 are ints, and a zero leaves them out of the output.
        if (adTrackingLimited != 0) {
            output.out.writeInt32(14, adTrackingLimited);
        }
        if (androidIdLimited != 0) {
            output.out.writeInt32(15, androidIdLimited);
        }
        if (networkType != 0) {
            output.out.writeInt32(16, networkType);
        }
        // From field 16 on, the tag needs two bytes, because field << 3 is 128 or more.
        if (!isStringEmpty(carrier)) {
            writeString(output, 17, carrier);
        }
        if (elapsedRealtime != 0) {
            output.out.writeInt64(18, elapsedRealtime);
        }
        if (availableMemoryMb != 0) {
            output.out.writeInt64(19, availableMemoryMb);
        }
        if (totalMemory != 0) {
            output.out.writeInt64(20, totalMemory);
        }
        if (!isStringEmpty(userAgent)) {
            writeString(output, 21, userAgent);
        }
        if (!isStringEmpty(timezone)) {
            writeString(output, 22, timezone);
        }
        if (!isStringEmpty(trackingId)) {
            writeString(output, 23, trackingId);
        }
        // Unknown fields kept from parsing are written after every known field.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 means the size has not been computed; a cached value is returned unchanged.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!isStringEmpty(platform)) {
            size += computeStringSize(1, platform);
        }
        if (!isStringEmpty(osVersion)) {
            size += computeStringSize(2, osVersion);
        }
        if (!isStringEmpty(deviceBrand)) {
            size += computeStringSize(3, deviceBrand);
        }
        if (!isStringEmpty(deviceModel)) {
            size += computeStringSize(4, deviceModel);
        }
        if (screenWidth != 0) {
            // For screenWidth = 1080 this is 1 tag byte plus a 2-byte varint, 3 bytes.
            size += CodedOutputStream.computeInt32Size(5, screenWidth);
        }
        if (screenHeight != 0) {
            size += CodedOutputStream.computeInt32Size(6, screenHeight);
        }
        if (screenDensity != 0) {
            // A float field takes 1 tag byte plus 4 value bytes, so 5 bytes whatever the value.
            size += CodedOutputStream.computeFloatSize(7, screenDensity);
        }
        if (!isStringEmpty(language)) {
            size += computeStringSize(8, language);
        }
        if (!isStringEmpty(advertisingId)) {
            size += computeStringSize(9, advertisingId);
        }
        if (!isStringEmpty(deviceId)) {
            size += computeStringSize(10, deviceId);
        }
        if (!isStringEmpty(reserved)) {
            size += computeStringSize(11, reserved);
        }
        if (!isStringEmpty(androidId)) {
            size += computeStringSize(12, androidId);
        }
        if (!isStringEmpty(installId)) {
            size += computeStringSize(13, installId);
        }
        if (adTrackingLimited != 0) {
            size += CodedOutputStream.computeInt32Size(14, adTrackingLimited);
        }
        if (androidIdLimited != 0) {
            size += CodedOutputStream.computeInt32Size(15, androidIdLimited);
        }
        if (networkType != 0) {
            // Field 16 has a 2-byte tag, so networkType = 1 costs 3 bytes.
            size += CodedOutputStream.computeInt32Size(16, networkType);
        }
        if (!isStringEmpty(carrier)) {
            size += computeStringSize(17, carrier);
        }
        if (elapsedRealtime != 0) {
            // For elapsedRealtime = 1,000,000 the varint takes 3 bytes, because the value is below
            // 2^21. With the tag that makes 5 bytes in all.
            size += CodedOutputStream.computeInt64Size(18, elapsedRealtime);
        }
        if (availableMemoryMb != 0) {
            size += CodedOutputStream.computeInt64Size(19, availableMemoryMb);
        }
        if (totalMemory != 0) {
            size += CodedOutputStream.computeInt64Size(20, totalMemory);
        }
        if (!isStringEmpty(userAgent)) {
            size += computeStringSize(21, userAgent);
        }
        if (!isStringEmpty(timezone)) {
            size += computeStringSize(22, timezone);
        }
        if (!isStringEmpty(trackingId)) {
            size += computeStringSize(23, trackingId);
        }
        // The unknown fields' size is added so the total matches what writeTo emits.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so every instance is complete.
        return true;
    }

    @Override
    public Device2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public HeaderBuilder newBuilderForType() {
        return new HeaderBuilder();
    }

    @Override
    public HeaderBuilder toBuilder() {
        // Returns a fresh builder for the default instance and otherwise one merged from this
        // instance.
        return this == DEFAULT_INSTANCE ? new HeaderBuilder() : new HeaderBuilder().mergeFrom(this);
    }

    @Override
    public HeaderBuilder f() {
        return toBuilder();
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.device2AccessorTable.a(Device2.class, HeaderBuilder.class);
    }

}
