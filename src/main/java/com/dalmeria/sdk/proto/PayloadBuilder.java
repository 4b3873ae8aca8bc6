/*
 * Mutable counterpart of Payload. mergeFrom copies only the fields another payload has set, and
 * buildPartial copies every field into a new Payload. build, j and buildPartialUnchecked all go
 * through buildPartial with no extra check. Reading from a coded reader parses a whole Payload
 * first and then merges it.
 */
package com.dalmeria.sdk.proto;

import com.dalmeria.sdk.proto2.BaseResponse;
import com.dalmeria.sdk.proto2.GeneratedBuilder;
import com.dalmeria.sdk.proto2.FieldAccessorTable;
import com.dalmeria.sdk.proto2.CodedReader;
import com.dalmeria.sdk.proto2.ExtensionRegistry;

import java.io.IOException;

/** Builder of Payload, under the payload's field names. */
public final class PayloadBuilder extends GeneratedBuilder {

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
    public boolean boolA;
    public boolean boolB;
    public boolean boolC;
    public int width;
    public String landingUrl = "";
    public int height;
    /**
     * null means unset; mergeFrom either adopts the other payload's object or merges into this
     * one.
     */
    public ResourceInfo mediation;
    public String name = "";
    public float rating;
    public int requestType;
    public int attempt;

    public PayloadBuilder() {
        super(null);
    }

    /** Copies the fields that other has set; a set mediation is merged into this one's. */
    public PayloadBuilder mergeFrom(Payload other) {
        // The default instance has nothing set, so merging it is skipped.
        if (other == Payload.DEFAULT_INSTANCE) {
            return this;
        }
        // An empty string counts as unset, so merging can replace a string but never clear it back
        // to empty.
        if (!other.requestId.isEmpty()) {
            requestId = other.requestId;
        }
        if (other.adType != 0) {
            adType = other.adType;
        }
        if (other.mediaType != 0) {
            mediaType = other.mediaType;
        }
        if (other.startTime != 0) {
            startTime = other.startTime;
        }
        if (!other.slotId.isEmpty()) {
            slotId = other.slotId;
        }
        if (other.platform != 0) {
            platform = other.platform;
        }
        if (other.duration != 0) {
            duration = other.duration;
        }
        if (!other.creativeId.isEmpty()) {
            creativeId = other.creativeId;
        }
        if (!other.title.isEmpty()) {
            title = other.title;
        }
        if (!other.description.isEmpty()) {
            description = other.description;
        }
        if (!other.iconUrl.isEmpty()) {
            iconUrl = other.iconUrl;
        }
        if (!other.ctaText.isEmpty()) {
            ctaText = other.ctaText;
        }
        if (!other.advertiser.isEmpty()) {
            advertiser = other.advertiser;
        }
        if (other.clickCount != 0) {
            clickCount = other.clickCount;
        }
        // Only true is copied, so merging can set a flag but never turn one off.
        if (other.boolA) {
            boolA = true;
        }
        if (other.boolB) {
            boolB = true;
        }
        if (other.boolC) {
            boolC = true;
        }
        if (other.width != 0) {
            width = other.width;
        }
        if (!other.landingUrl.isEmpty()) {
            landingUrl = other.landingUrl;
        }
        if (other.height != 0) {
            height = other.height;
        }
        if (other.mediation != null) {
            // With no mediation here, the other payload's object is taken as is; otherwise a new
            // object is built by merging the other's into a builder of this one's.
            mediation = mediation == null ? other.mediation : mediation.toBuilder().mergeFrom(other.mediation).buildPartial();
        }
        if (!other.name.isEmpty()) {
            name = other.name;
        }
        // Like the writer's rule, -0.0f equals 0 and is not copied, while NaN is.
        if (other.rating != 0) {
            rating = other.rating;
        }
        if (other.requestType != 0) {
            requestType = other.requestType;
        }
        if (other.attempt != 0) {
            attempt = other.attempt;
        }
        // Unknown fields are merged as well, after every known field.
        mergeUnknownFields(other.unknownFields);
        onChanged();
        return this;
    }

    @Override
    public GeneratedBuilder mergeFrom(BaseResponse other) {
        return other instanceof Payload ? mergeFrom((Payload) other) : super.mergeFrom(other);
    }

    @Override
    public PayloadBuilder mergeFrom(CodedReader input, ExtensionRegistry registry) throws IOException {
        // If parsing throws, nothing is merged: the exception passes through and the builder keeps
        // its earlier state.
        return mergeFrom((Payload) Payload.PARSER.parsePartialFrom(input, registry));
    }

    @Override
    public Payload buildPartial() {
        // Each field is assigned by reference, so the built payload shares the mediation object
        // with this builder.
        Payload payload = new Payload(this);
        payload.requestId = requestId;
        payload.adType = adType;
        payload.mediaType = mediaType;
        payload.startTime = startTime;
        payload.slotId = slotId;
        payload.platform = platform;
        payload.duration = duration;
        payload.creativeId = creativeId;
        payload.title = title;
        payload.description = description;
        payload.iconUrl = iconUrl;
        payload.ctaText = ctaText;
        payload.advertiser = advertiser;
        payload.clickCount = clickCount;
        payload.boolA = boolA;
        payload.boolB = boolB;
        payload.boolC = boolC;
        payload.width = width;
        payload.landingUrl = landingUrl;
        payload.height = height;
        payload.mediation = mediation;
        payload.name = name;
        payload.rating = rating;
        payload.requestType = requestType;
        payload.attempt = attempt;
        onBuilt();
        return payload;
    }

    @Override
    public Payload buildPartialUnchecked() {
        return buildPartial();
    }

    @Override
    public Payload build() {
        // No initialization check is made; Payload.isInitialized always returns true.
        return buildPartial();
    }

    @Override
    public Payload j() {
        return buildPartial();
    }

    @Override
    public BaseResponse getDefaultInstanceForType() {
        return Payload.DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return Descriptors.PAYLOAD_ACCESSORS.a(Payload.class, PayloadBuilder.class);
    }

    /**
     * Same merge as mergeFrom(Payload), under another name.
     */
    public final PayloadBuilder mergeFromMessage(Payload other) {
        return mergeFrom(other);
    }
}
