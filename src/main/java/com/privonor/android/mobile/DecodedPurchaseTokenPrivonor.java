/*
 * Privonor kind of decoded purchase token, holding the SKU plus optional invoice and
 * original-order IDs, with a round trip between object and raw string. parse runs the shared
 * parseJson with the tag optional, then reads both IDs; deflate rebuilds the shared JSON through
 * createJson, adds whichever IDs are present and Base64-encodes the result. Absent IDs are stored
 * as null and exposed as empty Optionals.
 */
package com.privonor.android.mobile;

import android.util.Base64;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONObject;

@AnyThread
final class DecodedPurchaseTokenPrivonor extends DecodedPurchaseToken {

    @NonNull
    private static final UUID VENDOR_UUID = UUID.fromString("ed01a8e0-7bb4-4bec-95c8-a6f2e1bfb961");

    /**
     * JSON key of the invoice ID
     */
    private static final String JSON_KEY_INVOICE_ID = "iid";

    /**
     * JSON key of the original order ID
     */
    private static final String JSON_KEY_ORIGINAL_ORDER_ID = "uid";

    @Nullable
    private final Long invoiceId;

    @Nullable
    private final Long originalOrderId;

    DecodedPurchaseTokenPrivonor(
            @NonNull NonEmptyString sku,
            @Nullable Long invoiceId,
            @Nullable Long originalOrderId
    ) {
        super(sku);
        this.invoiceId = invoiceId;
        this.originalOrderId = originalOrderId;
    }

    /**
     * Unlike the Google Play parser, a null or empty token is not an error but a right(empty)
     * result, and a token with no tag is accepted.
     */
    static Either<Error, Optional<DecodedPurchaseTokenPrivonor>> parse(
            @Nullable String purchaseToken
    ) {
        return parseJson(purchaseToken, VENDOR_UUID, false)
                .mapRight(optionalJson -> optionalJson.map(json -> {
                    // optLong returns -1 for a missing or non-numeric value, and any negative
                    // number is treated as absent: {"iid":42} gives invoice 42 and no original
                    // order ID, while {"iid":-5} gives neither.
                    final long invoiceId = json.getJson().optLong(JSON_KEY_INVOICE_ID, -1);
                    final long originalOrderId = json.getJson().optLong(JSON_KEY_ORIGINAL_ORDER_ID, -1);
                    return new DecodedPurchaseTokenPrivonor(
                            json.getSku(),
                            invoiceId >= 0 ? invoiceId : null,
                            originalOrderId >= 0 ? originalOrderId : null);
                }));
    }

    @NonNull
    @Override
    public Optional<DecodedPurchaseTokenGooglePlay> asGooglePlay() {
        return Optional.empty();
    }

    @NonNull
    @Override
    public Optional<DecodedPurchaseTokenPrivonor> asPrivonor() {
        return Optional.of(this);
    }

    @NonNull
    @Override
    public Either<Error, String> deflate() {
        // getSku returns a plain String, so it is wrapped again as NonEmptyString to satisfy
        // createJson; an empty value stops the chain with a left error before any JSON is built.
        return Either.ofOptional(
                NonEmptyString.of(getSku()),
                () -> Error.of("SKU is empty"))
                .flatMapRight(sku -> createJson(VENDOR_UUID, sku)
                        .flatMapRight(json -> {
                            try {
                                final Optional<Long> invoiceId = getInvoiceId();
                                // Only present IDs are written, so parse later reads a missing key
                                // as -1 and restores null.
                                if (invoiceId.isPresent()) {
                                    json.put(JSON_KEY_INVOICE_ID, invoiceId.get());
                                }

                                final Optional<Long> originalOrderId = getOriginalOrderId();
                                if (originalOrderId.isPresent()) {
                                    json.put(JSON_KEY_ORIGINAL_ORDER_ID, originalOrderId.get());
                                }

                                // The flags leave out trailing '=' padding and line breaks, so the
                                // output is one unwrapped line.
                                return Either.right(Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP));
                            }
                            catch (Exception e) {
                                // Records the SKU and both IDs, with "n/a" for absent ones,
                                // alongside the returned error.
                                Logger.errorD(String.format(Locale.getDefault(),
                                        "Failed to deflate purchase token (sku=%s, invoiceId=%s originalOrderId=%s)",
                                        getSku(),
                                        getInvoiceId().map(String::valueOf).orElse("n/a"),
                                        getOriginalOrderId().map(String::valueOf).orElse("n/a")));
                                return Either.left(Error.of(e, "Failed to deflate a purchase token"));
                            }
                        }));
    }

    @NonNull
    public Optional<Long> getInvoiceId() {
        return Optional.ofNullable(invoiceId);
    }

    @NonNull
    public Optional<Long> getOriginalOrderId() {
        return Optional.ofNullable(originalOrderId);
    }

    @NonNull
    @Override
    public String toString() {
        return "sku=" + getSku() +
                ", invoiceId=" + getInvoiceId().map(String::valueOf).orElse("n/a") +
                ", originalOrderId=" + getOriginalOrderId().map(String::valueOf).orElse("n/a");
    }
}
