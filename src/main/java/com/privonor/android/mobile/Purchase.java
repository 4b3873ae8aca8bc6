/*
 * Wraps a purchase record kept as a JSON string plus a signature string: the private constructor
 * parses the JSON once, and every getter reads a field from that parsed object, filling gaps with
 * defaults or null. The static create builds the JSON from optional parts, writing only the
 * non-empty ones, and createForPrivonor feeds create with an item derived from a token.
 * generateSignature yields a deterministic UUID that callers can pass in as the signature.
 * Equality and hashing rest on the stored JSON text.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A purchase made recently or before. */
public final class Purchase {

    /** The states returned by {@link #getPurchaseState()}. */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PurchaseState {
        /**
         * Only PENDING and PURCHASED are returned by getPurchaseState; UNSPECIFIED_STATE is
         * declared but never produced there.
         */
        int PENDING = 2;
        int PURCHASED = 1;
        int UNSPECIFIED_STATE = 0;
    }

    /**
     * <p>Returns a unique order identifier for the transaction.
     * </p>
     *
     * @return A unique order identifier for the transaction.
     */
    @Nullable
    public String getOrderId() {
        // optString yields an empty string for a missing key and converts a stored number to text,
        // so an order ID of 42 written by create comes back as "42", while a missing one becomes
        // null.
        String value = json.optString("orderId");
        //noinspection ConstantConditions
        return TextUtils.isEmpty(value) ? null : value;
    }

    /**
     * <p>Returns the application package from which the purchase originated.
     * </p>
     *
     * @return The application package from which the purchase originated.
     */
    @NonNull
    public String getPackageName() {
        return json.optString("packageName");
    }

    @Nullable
    public String getOriginalOrderId() {
        String value = json.optString("originalOrderId");
        //noinspection ConstantConditions
        return TextUtils.isEmpty(value) ? null : value;
    }

    @NonNull
    public List<String> getProducts() {
        return asProductIds();
    }

    @Nullable
    public AccountIdentifiers getAccountIdentifiers() {
        // Each ID that is missing or empty becomes null; the result is null only when both are,
        // otherwise either ID alone is enough to build the identifiers.
        String accountId = json.optString("obfuscatedAccountId");
        if (accountId.isEmpty()) {
            accountId = null;
        }
        String profileId = json.optString("obfuscatedProfileId");
        if (profileId.isEmpty()) {
            profileId = null;
        }
        return (accountId == null && profileId == null)
                ? null
                : new AccountIdentifiers(accountId, profileId);
    }

    /**
     * @return The item's purchase token.
     */
    @NonNull
    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    @NonNull
    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    /** Returns null if the field is missing or empty. */
    @Nullable
    public String getExternalTransactionId() {
        return NonEmptyString.of(json.optString("externalTransactionId", ""))
                .map(NonEmptyString::getString)
                .orElse(null);
    }

    public int getPurchaseState() {
        // A missing purchaseState defaults to PURCHASED, and create never writes this key, so
        // purchases it builds report PURCHASED; only a stored 4 maps to PENDING, and any other
        // value, including 2, maps to PURCHASED.
        int state = json.optInt("purchaseState", PurchaseState.PURCHASED);
        // The stored state 4 marks a pending purchase
        return (state == 4)
                ? PurchaseState.PENDING
                : PurchaseState.PURCHASED;
    }
    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }
    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }
    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing", false);
    }
    /** Returns the integer quantity of purchased item. */
    public int getQuantity() {
        return json.optInt("quantity", 1);
    }

    /** Returns null if the field is missing or empty. */
    @Nullable
    public String getTrackingId() {
        String value = json.optString("trackingId");
        //noinspection ConstantConditions
        return TextUtils.isEmpty(value) ? null : value;
    }

    @Override
    @NonNull
    public String toString() {
        return "Purchase. Json: " + jsonPurchaseInfo;
    }

    /** Returns a signature of this object to compare with another later.  */
    @NonNull
    public String getSignature() {
        return signature;
    }

    @NonNull
    public String getOriginalJson() {
        return jsonPurchaseInfo;
    }

    @Override
    public int hashCode() {
        // Hashing only the JSON text stays consistent with equals, since equal purchases always
        // share that text.
        return jsonPurchaseInfo.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase object = (Purchase)other;
        // Two purchases are equal only when both the JSON text and the signature match, so the
        // same JSON under a different signature counts as different.
        return (TextUtils.equals(jsonPurchaseInfo, object.getOriginalJson())
            && TextUtils.equals(signature, object.getSignature()));
    }

    /**
     * The purchase is free if it has no order ID.
     *
     * @return True is the purchase is free.
     */
    public boolean isFree() {
        // Purchases created with a null orderId have no orderId key, so they count as free.
        return (getOrderId() == null);
    }

    static Either<Error, Purchase> create(
            @Nullable String purchaseToken,
            UUID signature,
            @Nullable Long orderId,
            @Nullable Long originalOrderId,
            @Nullable String developerPayload,
            @Nullable String externalTransactionId,
            @Nullable String accountId,
            @Nullable String profileId,
            @Nullable String trackingId,
            @Nullable Integer paymentEventId,
            @Nullable String purchasedItem) {
        try {
            // acknowledged is always written as false; every other key is added only when its
            // argument is non-null or, for strings, non-empty, so the getters see missing keys and
            // use their defaults.
            JSONObject json = new JSONObject()
                .put("acknowledged", false)
            ;
            if (!TextUtils.isEmpty(purchasedItem)) {
                // The purchasedItem argument is stored under purchaseToken and the purchaseToken
                // argument under productId, so getPurchaseToken returns the former and getProducts
                // returns the latter as a one-element list.
                json.put("purchaseToken", purchasedItem);
            }
            if (!TextUtils.isEmpty(purchaseToken)) {
                json.put("productId", purchaseToken);
            }
            if (orderId != null) {
                json.put("orderId", orderId);
            }
            if (originalOrderId != null) {
                json.put("originalOrderId", originalOrderId);
            }
            if (!TextUtils.isEmpty(developerPayload)) {
                json.put("developerPayload", developerPayload);
            }
            if (!TextUtils.isEmpty(externalTransactionId)) {
                json.put("externalTransactionId", externalTransactionId);
            }
            if (!TextUtils.isEmpty(accountId)) {
                json.put("obfuscatedAccountId", accountId);
            }
            if (!TextUtils.isEmpty(profileId)) {
                json.put("obfuscatedProfileId", profileId);
            }
            if (!TextUtils.isEmpty(trackingId)) {
                json.put(FIELD_TRACKING_ID, trackingId);
            }
            if (paymentEventId != null) {
                json.put(FIELD_PURCHASE_EVENT_ID, paymentEventId);
            }
            // The constructor reparses the text and can throw JSONException; that and any put
            // failure end in the catch, which returns an error instead of throwing.
            return Either.right(new Purchase(json.toString(), signature.toString()));
        }
        catch (Exception e) {
            return Either.left(Error.of(e, "Failed to encode a purchase token"));
        }
    }

    static Either<BillingResult, Purchase> createForPrivonor(
        NonEmptyString privonorPurchaseToken,
        UUID signature,
        @Nullable Long orderId,
        @Nullable Long originalOrderId,
        @Nullable String developerPayload,
        @Nullable String externalTransactionId,
        @Nullable String accountId,
        @Nullable String profileId,
        @Nullable String trackingId,
        @Nullable Integer paymentEventId
    ) {
        // The item produced by deflate() is handed to create as purchasedItem, while the original
        // token string becomes its productId; errors from either step are converted to a
        // BillingResult.
        return DecodedPurchaseToken.forPrivonor(privonorPurchaseToken, orderId, originalOrderId).deflate()
            .flatMapRight(purchasedItem -> create(
                privonorPurchaseToken.getString(),
                signature,
                orderId,
                originalOrderId,
                developerPayload,
                externalTransactionId,
                accountId,
                profileId,
                trackingId,
                paymentEventId,
                purchasedItem
            ))
            .mapLeft(Error::toBillingResult)
        ;
    }

    @Nullable
    static UUID generateSignature(long partA, long partB) {
        try {
            // The two numbers are joined as text, e.g. 12 and 34 give "12:34", and
            // nameUUIDFromBytes hashes its UTF-8 bytes into a name-based UUID, so the same pair
            // always yields the same signature.
            StringBuilder buffer = new StringBuilder();
            buffer.append(partA);
            buffer.append(":");
            buffer.append(partB);
            return UUID.nameUUIDFromBytes(buffer.toString().getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            // On failure the error is logged and null is returned, so callers must handle a
            // missing signature.
            Logger.errorD(Error.of(e, "Failed to generate a signature (partA=%d partB=%d)", partA, partB));
        }
        return null;
    }

    @NonNull
    private ArrayList<String> asProductIds() {
        ArrayList<String> out = new ArrayList<String>();
        // A productIds key takes precedence: if present but not an array, the list stays empty
        // rather than falling back to productId; a purchase with neither key yields an empty list.
        if (json.has("productIds")) {
            JSONArray productsAsJson = json.optJSONArray("productIds");
            if (productsAsJson != null) {
                for (int i = 0; i < productsAsJson.length(); ++i) {
                    out.add(productsAsJson.optString(i));
                }
            }
        }
        else
        if (json.has("productId")) {
            out.add(json.optString("productId"));
        }
        return out;
    }

    @NonNull
    Optional<Integer> getPurchaseEventId() {
        try {
            // getInt throws when the key is missing or not convertible to an int, which is turned
            // into an empty Optional.
            return Optional.of(this.json.getInt(FIELD_PURCHASE_EVENT_ID));
        }
        catch (Exception e) {
            // Do nothing
        }
        return Optional.empty();
    }

    private Purchase(@NonNull String purchaseInfoJson, @NonNull String signature) throws JSONException {
        // The original text is kept alongside the parsed object so toString, equals, hashCode and
        // getOriginalJson use the exact stored string.
        this.jsonPurchaseInfo = purchaseInfoJson;
        this.signature = signature;
        this.json = new JSONObject(this.jsonPurchaseInfo);
    }

    // The persistent (readable/storable) purchase information
    @NonNull
    private final String jsonPurchaseInfo;
    // The parsed JSON info
    @NonNull
    private final JSONObject json;
    // The hash to identify the purchase later
    @NonNull
    private final String signature;

    /**
     * create writes tracking IDs under this key and getTrackingId reads the same literal name.
     */
    private static final String FIELD_TRACKING_ID = "trackingId";
    private static final String FIELD_PURCHASE_EVENT_ID = "purchaseEventId";
}
