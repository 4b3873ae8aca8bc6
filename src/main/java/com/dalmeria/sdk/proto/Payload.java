/*
 * Holds one report payload. writeTo and getSerializedSize walk the same fields, in the same order,
 * with the same skip rules, so the cached size matches the bytes written. Instances come from
 * PayloadBuilder.buildPartial or from parsing through PARSER. toBuilder turns a payload back into
 * a builder through PayloadBuilder.mergeFrom.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.ReportBase;
import com.dalmeria.sdk.proto2.CodedWriter;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The request payload that each event report carries: the load's ids, type and start time, the
 * mediation (field 25), the ad's texts, kinds, counts and rating, the container size, and the ad
 * request's kind and attempt; zero and empty fields are left out.
 */
public final class Payload extends ReportBase {
    /**
     * toBuilder and PayloadBuilder.mergeFrom compare against this exact object to skip work.
     */
    public static final Payload DEFAULT_INSTANCE = new Payload();
    public static final PayloadParser PARSER = new PayloadParser();
    /**
     * An alias of DEFAULT_INSTANCE, so identity checks against either name agree.
     */
    public static final Payload defaultInstance = DEFAULT_INSTANCE;
    /**
     * Written as field 2; numbers 1 and 7 to 9 are not written by this class.
     */
    public String requestId = "";
    public int adType;
    public int mediaType;
    public long startTime;
    public String slotId = "";
    public int platform;
    public int duration;
    public String creativeId = "";
    public String title = "";
    public String description = "";
    public String iconUrl = "";
    public String ctaText = "";
    public String advertiser = "";
    public int clickCount;
    /**
     * The three flags are written only when true, each as a bool field holding true (fields 19 to
     * 21).
     */
    public boolean boolA;
    public boolean boolB;
    public boolean boolC;
    public int width;
    public String landingUrl = "";
    public int height;
    /**
     * null means the nested message is absent; otherwise it is written as the length-delimited
     * field 25.
     */
    public ResourceInfo mediation;
    public String name = "";
    /**
     * Skipped when it compares equal to 0, which includes -0.0f; NaN is unequal to 0 and so is
     * written.
     */
    public float rating;

    /** The ad request's kind (1 preload, 2 load) and attempt number (field 28, 29). */
    public int requestType;

    /**
     * Written as field 29 only when nonzero, so an attempt of 0 reads back the same as absent.
     */
    public int attempt;

    public Payload() {
    }

    public Payload(PayloadBuilder builder) {
        super(builder);
    }

    public static PayloadParser getParser() {
        return PARSER;
    }

    /**
     * The bytes go to PARSER.a and the result is cast to Payload.
     */
    public static Payload parseFrom(byte[] data) throws IOException {
        return (Payload) PARSER.a(data);
    }

    @Override
    public void writeTo(CodedWriter output) throws IOException {
        // Fields are written in ascending field number, and each one uses the same condition as in
        // getSerializedSize.
        if (!isStringEmpty(requestId)) {
            writeString(output, 2, requestId);
        }
        if (adType != 0) {
            output.out.writeInt32(3, adType);
        }
        if (mediaType != 0) {
            output.out.writeInt32(4, mediaType);
        }
        // A 64-bit value written as int64, so a negative start time costs a 10-byte varint.
        if (startTime != 0) {
            output.out.writeInt64(5, startTime);
        }
        if (!isStringEmpty(slotId)) {
            writeString(output, 6, slotId);
        }
        if (platform != 0) {
            output.out.writeInt32(10, platform);
        }
        if (duration != 0) {
            output.out.writeInt32(11, duration);
        }
        if (!isStringEmpty(creativeId)) {
            writeString(output, 12, creativeId);
        }
        if (!isStringEmpty(title)) {
            writeString(output, 13, title);
        }
        if (!isStringEmpty(description)) {
            writeString(output, 14, description);
        }
        if (!isStringEmpty(iconUrl)) {
            writeString(output, 15, iconUrl);
        }
        if (!isStringEmpty(ctaText)) {
            writeString(output, 16, ctaText);
        }
        if (!isStringEmpty(advertiser)) {
            writeString(output, 17, advertiser);
        }
        if (clickCount != 0) {
            output.out.writeInt32(18, clickCount);
        }
        if (boolA) {
            output.out.writeBool(19, true);
        }
        if (boolB) {
            output.out.writeBool(20, true);
        }
        if (boolC) {
            output.out.writeBool(21, true);
        }
        if (width != 0) {
            output.out.writeInt32(22, width);
        }
        if (!isStringEmpty(landingUrl)) {
            writeString(output, 23, landingUrl);
        }
        if (height != 0) {
            output.out.writeInt32(24, height);
        }
        if (mediation != null) {
            output.writeMessage(25, mediation);
        }
        if (!isStringEmpty(name)) {
            writeString(output, 26, name);
        }
        if (rating != 0) {
            output.out.writeFloat(27, rating);
        }
        if (requestType != 0) {
            output.out.writeInt32(28, requestType);
        }
        if (attempt != 0) {
            output.out.writeInt32(29, attempt);
        }
        // Unknown fields kept from parsing are written after all known fields.
        unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // -1 marks a size not yet computed; any other value is returned as cached.
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!isStringEmpty(requestId)) {
            size += computeStringSize(2, requestId);
        }
        if (adType != 0) {
            // Example: adType 5 adds 2 bytes (one tag byte and one varint byte), while a negative
            // adType adds 11, because int32 negatives are sign-extended to 10 varint bytes.
            size += CodedOutputStream.computeInt32Size(3, adType);
        }
        if (mediaType != 0) {
            size += CodedOutputStream.computeInt32Size(4, mediaType);
        }
        if (startTime != 0) {
            size += CodedOutputStream.computeInt64Size(5, startTime);
        }
        if (!isStringEmpty(slotId)) {
            size += computeStringSize(6, slotId);
        }
        if (platform != 0) {
            size += CodedOutputStream.computeInt32Size(10, platform);
        }
        if (duration != 0) {
            size += CodedOutputStream.computeInt32Size(11, duration);
        }
        if (!isStringEmpty(creativeId)) {
            size += computeStringSize(12, creativeId);
        }
        if (!isStringEmpty(title)) {
            size += computeStringSize(13, title);
        }
        if (!isStringEmpty(description)) {
            size += computeStringSize(14, description);
        }
        if (!isStringEmpty(iconUrl)) {
            size += computeStringSize(15, iconUrl);
        }
        if (!isStringEmpty(ctaText)) {
            size += computeStringSize(16, ctaText);
        }
        if (!isStringEmpty(advertiser)) {
            size += computeStringSize(17, advertiser);
        }
        if (clickCount != 0) {
            size += CodedOutputStream.computeInt32Size(18, clickCount);
        }
        if (boolA) {
            size += CodedOutputStream.computeBoolSize(19, true);
        }
        if (boolB) {
            size += CodedOutputStream.computeBoolSize(20, true);
        }
        if (boolC) {
            size += CodedOutputStream.computeBoolSize(21, true);
        }
        if (width != 0) {
            size += CodedOutputStream.computeInt32Size(22, width);
        }
        if (!isStringEmpty(landingUrl)) {
            size += computeStringSize(23, landingUrl);
        }
        if (height != 0) {
            size += CodedOutputStream.computeInt32Size(24, height);
        }
        if (mediation != null) {
            // The nested size includes its length prefix, so a change to mediation after this call
            // is not reflected.
            size += CodedWriter.computeMessageSize(25, mediation);
        }
        if (!isStringEmpty(name)) {
            size += computeStringSize(26, name);
        }
        if (rating != 0) {
            size += CodedOutputStream.computeFloatSize(27, rating);
        }
        if (requestType != 0) {
            size += CodedOutputStream.computeInt32Size(28, requestType);
        }
        if (attempt != 0) {
            size += CodedOutputStream.computeInt32Size(29, attempt);
        }
        // The total is cached once and never recomputed, so the public fields must not change
        // after the first size call or writes and sizes will disagree.
        memoizedSize = size + unknownFields.getSerializedSize();
        return memoizedSize;
    }

    @Override
    public boolean isInitialized() {
        // No field is required, so every payload counts as initialized.
        return true;
    }

    @Override
    public Payload getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public PayloadBuilder newBuilderForType() {
        return new PayloadBuilder();
    }

    @Override
    public PayloadBuilder f() {
        return toBuilder();
    }

    @Override
    public PayloadBuilder toBuilder() {
        // The default instance yields an empty builder; any other payload yields a builder with
        // its non-default fields merged in.
        return this == DEFAULT_INSTANCE ? new PayloadBuilder() : new PayloadBuilder().mergeFrom(this);
    }

    @Override
    public FieldAccessorTable accessorTable() {
        return Descriptors.PAYLOAD_ACCESSORS.a(Payload.class, PayloadBuilder.class);
    }
}
