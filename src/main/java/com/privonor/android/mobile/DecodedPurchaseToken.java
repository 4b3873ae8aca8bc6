/*
 * Parsed and partially decoded purchase token whose raw form is Base64-encoded UTF-8 JSON carrying
 * a vendor UUID under "tag" and a non-empty "sku". Subclasses call parseJson to check these shared
 * fields, then read their own keys from the returned ParsedJson; createJson builds the same shared
 * fields when a subclass encodes itself. asGooglePlay and asPrivonor let callers pick the concrete
 * kind without casting, and the static factories construct either kind directly. Failures are
 * returned as the left side of Either rather than thrown.
 */
package com.privonor.android.mobile;

import android.util.Base64;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Parsed and partially decoded data contained in the Privonor-provided purchase token
 */
abstract class DecodedPurchaseToken {

    /**
     * The "tag" key holds the vendor UUID as a string; parseJson compares it with each subclass's
     * own UUID to tell the token kinds apart.
     */
    private static final String JSON_KEY_VENDOR_UUID = "tag";
    private static final String JSON_KEY_SKU = "sku";

    @NonNull
    private final String sku;

    protected DecodedPurchaseToken(@NonNull NonEmptyString skuString) {
        this.sku = skuString.getString();
    }

    /**
     * Builds only the shared fields of an encoded token; an exception from JSONObject.put becomes
     * a left value, so callers chain with flatMapRight instead of catching.
     */
    @AnyThread
    @NonNull
    static Either<Error, JSONObject> createJson(
            @NonNull UUID vendorUuid,
            @NonNull NonEmptyString skuString
    ) {
        try {
            return Either.right(new JSONObject()
                    .put(JSON_KEY_VENDOR_UUID, vendorUuid.toString())
                    .put(JSON_KEY_SKU, skuString.getString()));
        }
        catch (Exception e) {
            return Either.left(Error.of(e, "Failed to create a purchase token JSON"));
        }
    }

    /**
     * Returns right(empty) for a null or empty raw string, right(ParsedJson) when decoding and
     * every check pass, and left(Error) otherwise; isVendorTagRequired decides whether an absent
     * tag is an error.
     */
    @NonNull
    static Either<Error, Optional<ParsedJson>> parseJson(
            @Nullable String rawString,
            @NonNull UUID vendorUuid,
            boolean isVendorTagRequired
    ) {
        return OptionalUtils.fold(
                NonEmptyString.of(rawString),
                nonEmptyString -> {
                    try {
                        // Base64 decoding, UTF-8 conversion and JSON parsing can each throw, and
                        // so can a tag that is not a valid UUID; all of these end in the catch
                        // below.
                        final JSONObject json = new JSONObject(new String(Base64.decode(
                                nonEmptyString.getString(), Base64.DEFAULT),
                                StandardCharsets.UTF_8));

                        // The inner fold produces an optional error from the tag check: a matching
                        // tag, or a missing tag when none is required, gives empty and falls
                        // through to the SKU check. For example, {"tag":vendorUuid,"sku":"pro"}
                        // yields ParsedJson with SKU "pro", while {"sku":""} with the tag not
                        // required fails on the empty SKU.
                        return OptionalUtils.fold(
                                OptionalUtils.fold(
                                        NonEmptyString.of(json.optString(JSON_KEY_VENDOR_UUID, ""))
                                                .map(NonEmptyString::getString)
                                                .map(UUID::fromString),
                                        token -> token.equals(vendorUuid) ?
                                                Optional.empty() :
                                                Optional.of(Error.forMessage("Purchase token has a wrong tag")),
                                        () -> isVendorTagRequired ?
                                                Optional.of(Error.forMessage("Purchase token tag is missing")) :
                                                Optional.empty()),
                                Either::left,
                                () -> OptionalUtils.fold(NonEmptyString.of(json.optString(JSON_KEY_SKU, "")),
                                        sku -> Either.right(Optional.of(new ParsedJson(sku, json))),
                                        () -> Either.left(Error.forMessage("Purchase token doesn't have an SKU value"))));
                    }
                    catch (Exception e) {
                        return Either.left(Error.forThrowable("Failed to parse decoded purchase token JSON", e));
                    }
                },
                () -> Either.right(Optional.empty())
        );
    }

    @NonNull
    public abstract Optional<DecodedPurchaseTokenGooglePlay> asGooglePlay();

    @NonNull
    public abstract Optional<DecodedPurchaseTokenPrivonor> asPrivonor();

    /**
     * Encodes the purchase token as a raw string
     * @return the encoded purchase token
     */
    @NonNull
    public abstract Either<Error, String> deflate();

    @NonNull
    public static DecodedPurchaseTokenGooglePlay forGooglePlay(
            @NonNull NonEmptyString sku,
            @NonNull NonEmptyString payload
    ) {
        return new DecodedPurchaseTokenGooglePlay(sku, payload);
    }

    @NonNull
    public static DecodedPurchaseTokenPrivonor forPrivonor(
            @NonNull NonEmptyString sku,
            @Nullable Long invoiceId,
            @Nullable Long originalOrderId
    ) {
        return new DecodedPurchaseTokenPrivonor(sku, invoiceId, originalOrderId);
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    /**
     * Carries the validated SKU together with the whole decoded object, so each subclass can read
     * its own extra keys from it.
     */
    protected static final class ParsedJson {

        @NonNull
        private final NonEmptyString sku;

        @NonNull
        private final JSONObject json;

        private ParsedJson(
                @NonNull NonEmptyString sku,
                @NonNull JSONObject json
        ) {
            this.sku = sku;
            this.json = json;
        }

        @NonNull
        public JSONObject getJson() {
            return json;
        }

        @NonNull
        NonEmptyString getSku() {
            return sku;
        }
    }
}
