/*
 * Turns a store virtual item into a product record kept as a JSON string, and parses that string
 * into typed fields and nested offer objects. fromFetchedVirtualItem writes one JSON object in the
 * key layout the constructor reads. That object includes a single one-time offer with prices, a
 * hex offer token hashed from the item's fields and optional discount info. The method then
 * serializes the object and passes the text to the constructor. The constructor is the only
 * parsing path: it rejects an empty id or type and hands each nested offer object to the
 * constructor of its own class. equals and hashCode use only the raw JSON text.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.entity.response.items.VirtualItemsResponse;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is set once in the constructor. The writer in fromFetchedVirtualItem and the reader
 * in the constructor are linked only through shared key strings, so renaming a key on one side
 * silently turns the value into an empty default on the other.
 */
public final class ProductDetails {

    /**
     * Exact text given to the constructor. equals and hashCode compare this string, so two
     * products with the same values but a different key order or spacing are unequal.
     */
    @NonNull
    private final String jsonString;

    /**
     * Parsed form of jsonString. It is read by the constructor for every field and printed again
     * by toString.
     */
    @NonNull
    private final JSONObject parsedJson;

    /**
     * This and productType are never empty: the constructor throws IllegalArgumentException for
     * either before it reads any other field.
     */
    @NonNull
    private final String productId;

    @NonNull
    private final String productType;

    @NonNull
    private final String title;

    /**
     * fromFetchedVirtualItem fills this and title from the same item name.
     */
    @NonNull
    private final String name;

    @NonNull
    private final String description;

    /**
     * Empty string when the key is absent. That is always so for products built by
     * fromFetchedVirtualItem, because putting null into a JSONObject removes the key.
     */
    @NonNull
    private final String packageDisplayName;

    @NonNull
    private final String iconUrl;

    /** The SKU details token. */
    @NonNull
    private final String productDetailsToken;

    /** The serialized docid. */
    @NonNull
    private final String serializedDocid;

    /**
     * Absent only for subs or play_pass_subs products without offers; any other product without
     * offers gets an empty list. getSubscriptionOfferDetails therefore returns null in the first
     * case and an empty list in the second.
     */
    @NonNull
    private final Optional<List<SubscriptionOfferDetails>> maybeSubscriptionOfferDetails;

    /**
     * Holds the whole oneTimePurchaseOfferDetailsList array, or a one-element list built from the
     * single oneTimePurchaseOfferDetails object. It is absent when neither key is present.
     */
    @NonNull
    private final Optional<List<OneTimePurchaseOfferDetails>> maybeOneTimePurchaseOfferDetailsList;

    /**
     * Never throws. Any exception that reaches the outer catch comes back as a left BillingResult
     * with code 6, and success comes back as a right holding the parsed product.
     */
    static Either<BillingResult, ProductDetails> fromFetchedVirtualItem(@NonNull FetchedVirtualItem item) {
        VirtualItemsResponse.Item virtualItem = item.getVirtualItem();
        // A missing locale becomes null. It is passed only to the formatter for the undiscounted
        // display price.
        Locale locale = item.getLocale().orElse(null);

        try {
            // Any value here that is null drops its key, since JSONObject.put removes the mapping
            // for null, and the constructor then reads an empty string. Example: an item of
            // unknown type yields a null type, so the key is removed, the constructor finds an
            // empty type and throws, and the outer catch returns a code 6 result.
            JSONObject productDetailsJsonObject = new JSONObject()
                .put("productId", virtualItem.getSku())
                .put("type", Optional.ofNullable(virtualItem.getType())
                    .flatMap(type -> OptionalUtils.or(
                        MiscUtils.convPrivonorItemTypeToProductType(type),
                        () -> {
                            // An unknown type is only logged here. Because the type is then
                            // missing, constructing the product still fails further down.
                            Logger.debug(String.format(
                                "Encountered a unknown virtual item type: %s (sku=%s)",
                                type, virtualItem.getSku()
                            ));
                            return Optional.empty();
                        }
                    ))
                    .orElse(null)
                )
                .put("title", virtualItem.getName())
                .put("name", virtualItem.getName())
                .put("description", virtualItem.getDescription())
                .put("packageDisplayName", null)
                .put("iconUrl", virtualItem.getImageUrl())
                .put("skuDetailsToken", null)
                .put("serializedDocid", null)
                .put("oneTimePurchaseOfferDetails", Optional.ofNullable(virtualItem.getPrice())
                    .flatMap(price -> {
                        // Exceptions while building the offer are caught and logged and yield an
                        // empty Optional. The orElseGet below then also runs, and the product is
                        // built without a one-time offer.
                        try {
                            // The display price uses the undiscounted amount. It falls back to the
                            // literal n/a when that amount, the currency id or the formatter
                            // result is missing. Both micros values are written with
                            // toPlainString, so they never use exponent notation, and the offer
                            // constructor reads them back through BigDecimalUtils.
                            return Optional.of(new JSONObject()
                                .put("formattedPrice", Optional.ofNullable(price.getAmountWithoutDiscountDecimal())
                                    .flatMap(amountWithoutDiscountDecimal -> Optional.ofNullable(price.getCurrencyId())
                                        .flatMap(currencyId -> CurrencyFormatter.format(
                                            amountWithoutDiscountDecimal,
                                            price.getCurrencyId(),
                                            locale
                                        ))
                                    )
                                    .orElse("n/a")
                                )
                                .put("priceAmountMicros", Optional.ofNullable(price.getAmountWithoutDiscountDecimal())
                                    .map(amountWithoutDiscountDecimal -> BigDecimalUtils
                                        .toMicros(amountWithoutDiscountDecimal)
                                        .toPlainString()
                                    )
                                    .orElse(null)
                                )
                                .put("priceCurrencyCode", price.getCurrencyId())
                                .put("fullPriceMicros", Optional.ofNullable(price.getAmountWithoutDiscountDecimal())
                                    .map(amountDecimal -> BigDecimalUtils
                                        .toMicros(amountDecimal)
                                        .toPlainString()
                                    )
                                    .orElse(null)
                                )
                                // The offer token is a hex hash built from the item's fields
                                .put("offerIdToken", Optional.of(new ArrayList<Integer>(8))
                                    .map(hashes -> {
                                        // Unique identifier
                                        ListUtils.appendHashIfNotNull(hashes, virtualItem.getSku());
                                        // Type
                                        ListUtils.appendHashIfNotNull(hashes, virtualItem.getType());
                                        // Item type
                                        ListUtils.appendHashIfNotNull(hashes, virtualItem.getVirtualItemType());
                                        // Limitations (nested)
                                        ListUtils.appendHashIfNotNullAsList(hashes, virtualItem.getLimits(), limits -> {
                                            // The capacities given to these lists are only sizing
                                            // hints. Each nested builder returns its own list of
                                            // hashes to appendHashIfNotNullAsList for the value it
                                            // describes.
                                            var limitsHashes = new ArrayList<Integer>(1);

                                            // Per-user limitations (nested)
                                            ListUtils.appendHashIfNotNullAsList(limitsHashes, limits.getPerUser(), perUser -> {
                                                // Collects the available count, the total count and
                                                // the schedule hashes of the per-user limit, in that
                                                // order.
                                                var perUserHashes = new ArrayList<Integer>(3);

                                                // Available quantity
                                                ListUtils.appendHashIfNotNull(perUserHashes, perUser.getAvailable());
                                                // Total quantity
                                                ListUtils.appendHashIfNotNull(perUserHashes, perUser.getTotal());
                                                // Recurrent schedule (nested)
                                                ListUtils.appendHashIfNotNullAsList(
                                                    perUserHashes,
                                                    perUser.getRecurrentSchedule(),
                                                    recurrentSchedule -> {
                                                        // Both schedule fields are hashed, so a change to
                                                        // the next reset date also changes the offer token.
                                                        var recurrentScheduleHashes = new ArrayList<Integer>(2);

                                                        // Interval type
                                                        ListUtils.appendHashIfNotNull(recurrentScheduleHashes, recurrentSchedule.getIntervalType());
                                                        // Next reset date
                                                        ListUtils.appendHashIfNotNull(recurrentScheduleHashes, recurrentSchedule.getResetNextDate());

                                                        return recurrentScheduleHashes;
                                                    }
                                                );

                                                return perUserHashes;
                                            });

                                            // Returned as is even when empty, unlike the virtual
                                            // price and promotion builders, which turn an empty
                                            // result into Optional.empty.
                                            return limitsHashes;
                                        });
                                        // Free
                                        ListUtils.appendHashIfNotNull(hashes, virtualItem.isFree());
                                        // Price (nested)
                                        ListUtils.appendHashIfNotNullAsList(hashes, virtualItem.getPrice(), price_ -> {
                                            // Hashes the discounted amount, the undiscounted
                                            // amount and the currency object, in that order, so a
                                            // price change gives the item a different offer token.
                                            var priceHashes = new ArrayList<Integer>(3);

                                            // Price with discount
                                            ListUtils.appendHashIfNotNull(priceHashes, price_.getAmountDecimal());
                                            // Price without discount
                                            ListUtils.appendHashIfNotNull(priceHashes, price_.getAmountWithoutDiscountDecimal());
                                            // Currency
                                            ListUtils.appendHashIfNotNull(priceHashes, price_.getCurrency());

                                            return priceHashes;
                                        });
                                        // Virtual prices (nested)
                                        ListUtils.appendHashIfNotNullList(hashes, virtualItem.getVirtualPrices(), virtualPrice -> {
                                            // With the list variant the mapper returns an
                                            // Optional<Integer> for each virtual price entry
                                            // instead of returning a list.
                                            var virtualPriceHashes = new ArrayList<Integer>(4);

                                            // Unique identifier of the virtual currency
                                            ListUtils.appendHashIfNotNull(virtualPriceHashes, virtualPrice.getSku());
                                            // Virtual currency type
                                            ListUtils.appendHashIfNotNull(virtualPriceHashes, virtualPrice.getType());
                                            // Whether the currency is the default one
                                            ListUtils.appendHashIfNotNull(virtualPriceHashes, virtualPrice.isDefault());
                                            // Calculated price (nested)
                                            ListUtils.appendHashIfNotNullAsList(
                                                virtualPriceHashes,
                                                virtualPrice.getCalculatedPrice(),
                                                calculatedPrice -> {
                                                    var calculatedPriceHashes = new ArrayList<Integer>(2);

                                                    // Price with discount
                                                    ListUtils.appendHashIfNotNull(calculatedPriceHashes, calculatedPrice.getAmount());
                                                    // Price without discount
                                                    ListUtils.appendHashIfNotNull(calculatedPriceHashes, calculatedPrice.getAmountWithoutDiscount());

                                                    return calculatedPriceHashes;
                                                }
                                            );

                                            // An empty list would hash to 1 under the
                                            // List.hashCode rule. Returning Optional.empty gives
                                            // no hash at all rather than that constant.
                                            if (virtualPriceHashes.isEmpty()) {
                                                return Optional.empty();
                                            }

                                            // Reduces the entry to one int: the List.hashCode of
                                            // its parts in the order they were appended.
                                            return Optional.of(virtualPriceHashes.hashCode());
                                        });
                                        // Attributes
                                        ListUtils.appendHashIfNotNullList(hashes, virtualItem.getAttributes(), attribute -> {
                                            // Relies on the attribute type's own hashCode, so the
                                            // token is only as stable across runs as that
                                            // implementation.
                                            return Optional.of(attribute.hashCode());
                                        });
                                        // Promotions (nested)
                                        ListUtils.appendHashIfNotNullList(hashes, virtualItem.getPromotions(), promotion -> {
                                            // Six promotion values feed one combined hash per
                                            // promotion, in the order they are appended below.
                                            var promotionHashes = new ArrayList<Integer>(6);

                                            // Start date
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getDateStart());
                                            // End date
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getDateEnd());
                                            // Percentage discount
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getDiscount().getPercent());
                                            // Flat discount
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getDiscount().getValue());
                                            // Bonus
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getBonus());
                                            // Promotion limits
                                            ListUtils.appendHashIfNotNull(promotionHashes, promotion.getLimits());

                                            // Handle the case when there's no data to hash
                                            if (promotionHashes.isEmpty()) {
                                                return Optional.empty();
                                            }

                                            return Optional.of(promotionHashes.hashCode());
                                        });
                                        // Inventory option (nested)
                                        ListUtils.appendHashIfNotNullAsList(hashes, virtualItem.getInventoryOption(), inventoryOption -> {
                                            // Only the usages count of the consumable is hashed,
                                            // not the consumable object itself, followed by the
                                            // expiration period.
                                            var inventoryOptionHashes = new ArrayList<Integer>(2);

                                            // Consumable (nested)
                                            ListUtils.appendHashIfNotNull(inventoryOptionHashes, inventoryOption.getConsumable(), consumable -> {
                                                // Computes the hash of the usages count, null-safe
                                                return HashUtils.computeHashIfNotNull(consumable.getUsagesCount());
                                            });
                                            // Expiration period
                                            ListUtils.appendHashIfNotNull(inventoryOptionHashes, inventoryOption.getExpirationPeriod());

                                            return inventoryOptionHashes;
                                        });

                                        // %x prints the int as unsigned hex without padding: a
                                        // list hash of 255 gives ff and -1 gives ffffffff.
                                        // List.hashCode depends on element order, so reordering
                                        // the appends above changes the resulting tokens.
                                        String result = String.format("%x", hashes.hashCode());
                                        // Logs each computed token at debug level together with
                                        // its SKU.
                                        Logger.debug("sku=" + virtualItem.getSku() + " offerIdToken=" + result);
                                        return result;
                                    })
                                    .orElse(null)
                                )
                                .put("discountDisplayInfo", Optional.ofNullable(price.getAmountDecimal())
                                    .flatMap(amountDecimal -> Optional.ofNullable(price.getAmountWithoutDiscountDecimal())
                                        .filter(amountWithoutDiscount -> amountWithoutDiscount.compareTo(BigDecimal.ZERO) > 0)
                                        .flatMap(amountWithoutDiscount -> Optional.ofNullable(price.getCurrencyId())
                                            .flatMap(currencyId -> CurrencyFormatter.format(
                                                amountDecimal,
                                                price.getCurrencyId()
                                            ))
                                            .flatMap(formattedPrice -> {
                                                // The filter above keeps the undiscounted amount
                                                // above zero, so this division never divides by
                                                // zero. divide with only a rounding mode keeps the
                                                // dividend's scale. Example: 7.50 and 10.00 give
                                                // 750.00 / 10.00 = 75.00, intValue keeps 75, and the
                                                // discount is 100 - 75 = 25. A discounted amount of
                                                // 12 against 10 gives 120, and 100 - 120 clamps to
                                                // 0.
                                                var discount = amountDecimal
                                                    .multiply(BigDecimal.valueOf(100L))
                                                    .divide(amountWithoutDiscount, RoundingMode.HALF_DOWN);

                                                // Negative discounts are clamped to zero
                                                long percentageDiscount = Math.max(0L, 100L - discount.intValue());

                                                // A failure here drops only the discount info. The
                                                // key is then removed, and the rest of the offer is
                                                // still built.
                                                try {
                                                    return Optional.of(new JSONObject()
                                                        .put("percentageDiscount", percentageDiscount)
                                                        .put("formattedPrice", formattedPrice)
                                                    );
                                                } catch (Exception e) {
                                                    Logger.errorD(
                                                        String.format(
                                                            Locale.getDefault(),
                                                            "Failed to serialize discount information (sku=%s)",
                                                            virtualItem.getSku()
                                                        ),
                                                        e
                                                    );

                                                    return Optional.empty();
                                                }
                                            })
                                        )
                                    )
                                    .orElse(null)
                                ));
                        } catch (Exception e) {
                            Logger.errorD(
                                String.format(
                                    Locale.getDefault(),
                                    "Failed to parse virtual item's pricing (sku=%s)",
                                    virtualItem.getSku()
                                ),
                                e
                            );
                        }

                        // Reached only after the catch above; the successful path returns from
                        // inside the try.
                        return Optional.empty();
                    })
                    .orElseGet(() -> {
                        // Runs both when the item has no price and when the pricing block above
                        // failed, so this message can follow a pricing error logged for the same
                        // SKU.
                        Logger.error(String.format(
                            Locale.getDefault(),
                            "Virtual item doesn't have a price (sku=%s)",
                            virtualItem.getSku()
                        ));
                        // Null removes the key. The product then has no one-time offer, and
                        // getOneTimePurchaseOfferDetails returns null.
                        return null;
                    })
                );

            // The text is parsed again by the constructor, so its checks on id and type apply here
            // as well. Anything it throws lands in the catch below.
            return Either.right(new ProductDetails(productDetailsJsonObject.toString()));
        } catch (Exception e) {
            // Code 6 is used for any exception that reaches this catch. The message carries the
            // SKU, and the exception is attached.
            return Either.left(BillingResult.create(
                6,
                String.format("Failed to parse a virtual item (sku=%s)", virtualItem.getSku()),
                e
            ));
        }
    }

    /**
     * Throws JSONException for malformed text or malformed nested offers, and
     * IllegalArgumentException for an empty id or type. Every other top-level string defaults to
     * empty.
     */
    ProductDetails(@NonNull String jsonString) throws IllegalArgumentException, JSONException {
        this.jsonString = jsonString;
        parsedJson = new JSONObject(jsonString);

        productId = parsedJson.optString("productId");
        productType = parsedJson.optString("type");

        // TextUtils.isEmpty treats both null and the empty string as empty. optString already maps
        // a missing key to an empty string.
        if (TextUtils.isEmpty(productId)) {
            throw new IllegalArgumentException("Product id cannot be empty");
        }

        if (TextUtils.isEmpty(productType)) {
            throw new IllegalArgumentException("Product type cannot be empty");
        }

        title = parsedJson.optString("title");
        name = parsedJson.optString("name");
        description = parsedJson.optString("description");
        packageDisplayName = parsedJson.optString("packageDisplayName");
        iconUrl = parsedJson.optString("iconUrl");
        productDetailsToken = parsedJson.optString("skuDetailsToken");
        serializedDocid = parsedJson.optString("serializedDocid");

        final JSONArray subscriptionOfferDetailsArray = parsedJson.optJSONArray("subscriptionOfferDetails");
        // An array that is present but empty is treated as if the key were missing.
        if (subscriptionOfferDetailsArray != null && subscriptionOfferDetailsArray.length() > 0) {
            final ArrayList<SubscriptionOfferDetails> subs = new ArrayList<>(8);
            for (int i = 0; i < subscriptionOfferDetailsArray.length(); i++) {
                // getJSONObject throws JSONException for an element that is not an object, which
                // aborts the whole constructor.
                subs.add(new SubscriptionOfferDetails(subscriptionOfferDetailsArray.getJSONObject(i)));
            }
            // Releases the spare capacity left over from the initial size of 8.
            subs.trimToSize();
            maybeSubscriptionOfferDetails = Optional.of(subs);
        } else {
            // Example: a subs product with no array is stored as absent, while an inapp product
            // with no array gets an empty list.
            if (productType.equals("subs") || productType.equals("play_pass_subs")) {
                maybeSubscriptionOfferDetails = Optional.empty();
            } else {
                maybeSubscriptionOfferDetails = Optional.of(Collections.emptyList());
            }
        }

        final JSONArray oneTimePurchaseOfferDetailsListArray = parsedJson.optJSONArray("oneTimePurchaseOfferDetailsList");
        // An empty list array still wins over the single object. getOneTimePurchaseOfferDetails
        // then returns null even when oneTimePurchaseOfferDetails is also present.
        if (oneTimePurchaseOfferDetailsListArray != null) {
            final ArrayList<ProductDetails.OneTimePurchaseOfferDetails> offerList = new ArrayList<>(8);
            for (int i = 0; i < oneTimePurchaseOfferDetailsListArray.length(); i++) {
                offerList.add(new ProductDetails.OneTimePurchaseOfferDetails(oneTimePurchaseOfferDetailsListArray.getJSONObject(i)));
            }
            offerList.trimToSize();
            maybeOneTimePurchaseOfferDetailsList = Optional.of(offerList);
        } else {
            // Read only when the list key is missing. fromFetchedVirtualItem writes only this
            // single-object form.
            final JSONObject oneTimePurchaseJsonObject = parsedJson.optJSONObject("oneTimePurchaseOfferDetails");
            if (oneTimePurchaseJsonObject != null) {
                maybeOneTimePurchaseOfferDetailsList = Optional.of(Collections.singletonList(new ProductDetails.OneTimePurchaseOfferDetails(oneTimePurchaseJsonObject)));
            } else {
                maybeOneTimePurchaseOfferDetailsList = Optional.empty();
            }
        }
    }

    /** Returns the product description for this product. */
    @NonNull
    public String getDescription() {
        return description;
    }

    /** Returns the icon url for this product. */
    @NonNull
    public String getIconUrl() {
        return iconUrl;
    }

    /** Returns the name for this product. */
    @NonNull
    public String getName() {
        return name;
    }

    /** Returns the one-time purchase offer details for this product. */
    @Nullable
    public ProductDetails.OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Uses the first offer in the list, and returns null when the list is absent or empty.
        return maybeOneTimePurchaseOfferDetailsList.flatMap(list -> list.stream().findFirst()).orElse(null);
    }

    /** Returns the package display name for this product. */
    @NonNull
    public String getPackageDisplayName() {
        return packageDisplayName;
    }

    /** Returns the product id for this product. */
    @NonNull
    public String getProductId() {
        return productId;
    }

    /** Returns the product type for this product. */
    @NonNull
    public String getProductType() {
        return productType;
    }

    /** Returns the subscription offer details for this product. */
    @Nullable
    List<ProductDetails.SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Null for subscription types stored without offers; an empty list for other types without
        // offers.
        return maybeSubscriptionOfferDetails.orElse(null);
    }

    /** Returns the title for this product. */
    @NonNull
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o instanceof ProductDetails) {
            // Comparing only the raw text makes equality depend on key order and whitespace as
            // well as on the values.
            return TextUtils.equals(jsonString, ((ProductDetails) o).jsonString);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals because both use only jsonString.
        return jsonString.hashCode();
    }

    @Override
    @NonNull
    public String toString() {
        // Prints the JSON twice, raw and parsed, but leaves out the one-time offers, name,
        // description and package display name.
        return "ProductDetails{"
            + "jsonString='" + jsonString + "', "
            + "parsedJson=" + parsedJson + ", "
            + "productId='" + productId + "', "
            + "productType='" + productType + "', "
            + "title='" + title + "', "
            + "productDetailsToken='" + productDetailsToken + "', "
            + "subscriptionOfferDetails=" + maybeSubscriptionOfferDetails.map(String::valueOf) + ", "
            + "iconUrl=" + iconUrl
            + "}";
    }

    /**
     * Missing strings become empty and missing optional sub-objects become absent. Exceptions from
     * reading the tag array or from the sub-object constructors propagate to the caller.
     */
    public static final class OneTimePurchaseOfferDetails {

        @NonNull
        private final String formattedPrice;

        /**
         * Zero when the value cannot be read; the failure is logged first.
         */
        private final long priceAmountMicros;

        @NonNull
        private final String priceCurrencyCode;

        /** One-time offer token linked to this item. */
        @NonNull
        private final String offerIdToken;

        /** Offer identifier linked to this item. */
        @NonNull
        private final String offerId;

        /** Offer tags linked to this item. */
        @NonNull
        private final List<String> offerTags;

        /** Full price in 1/1,000,000 of the currency base unit. */
        // This is null if fullPriceMicros is missing or unparseable
        @Nullable
        private final Long fullPriceAmountMicros;

        /** Contains discount info. No discount info if null. */
        @Nullable
        private final DiscountDisplayInfo discountDisplayInfo;

        /** Describes the optional purchase time window. */
        @NonNull
        private final Optional<ValidTimeWindow> maybeValidTimeWindow;

        /** Describes the optional limited quantity offering. */
        @NonNull
        private final Optional<LimitedQuantityInfo> maybeLimitedQuantityInfo;

        /** Optional preorder information. */
        @NonNull
        private final Optional<PreorderDetails> maybePreorderDetails;

        OneTimePurchaseOfferDetails(@NonNull JSONObject oneTimePurchaseOfferDetails) throws JSONException {
            formattedPrice = oneTimePurchaseOfferDetails.optString("formattedPrice");
            // A left result from BigDecimalUtils is logged and replaced by 0, so a zero here can
            // mean either a free offer or unreadable data.
            priceAmountMicros = BigDecimalUtils.fromJsonStringAsLong(oneTimePurchaseOfferDetails, "priceAmountMicros")
                .getRightOr(e -> {
                    Logger.error(e);
                    return 0L;
                });
            priceCurrencyCode = oneTimePurchaseOfferDetails.optString("priceCurrencyCode");
            offerIdToken = oneTimePurchaseOfferDetails.optString("offerIdToken");
            offerId = oneTimePurchaseOfferDetails.optString("offerId");

            final JSONArray optOfferTags = oneTimePurchaseOfferDetails.optJSONArray("offerTags");
            if (optOfferTags != null && optOfferTags.length() > 0) {
                final ArrayList<String> tags = new ArrayList<>(8);
                for (int i = 0; i < optOfferTags.length(); i++) {
                    tags.add(optOfferTags.getString(i));
                }
                tags.trimToSize();
                offerTags = tags;
            } else {
                offerTags = Collections.emptyList();
            }

            // Here a left result is not logged. It becomes null, which makes
            // getFullPriceAmountMicros fall back to the regular price.
            fullPriceAmountMicros = BigDecimalUtils.fromJsonStringAsLong(oneTimePurchaseOfferDetails, "fullPriceMicros")
                .getRightOr((Long) null);

            // A missing object means no discount. A parse failure is logged and treated the same
            // way, so callers cannot tell the two cases apart.
            discountDisplayInfo = Optional.ofNullable(oneTimePurchaseOfferDetails.optJSONObject("discountDisplayInfo"))
                .flatMap(optInfoJson -> DiscountDisplayInfo.parse(optInfoJson)
                    .fold(
                        err -> {
                            Logger.error(err);
                            return Optional.empty();
                        },
                        Optional::of
                    )
                )
                .orElse(null);

            final JSONObject validTimeWindowJson = oneTimePurchaseOfferDetails.optJSONObject("validTimeWindow");
            // These three sub-objects are built eagerly when present, so any exception from their
            // constructors propagates out of this one.
            maybeValidTimeWindow = validTimeWindowJson != null ? Optional.of(new ValidTimeWindow(validTimeWindowJson)) : Optional.empty();

            final JSONObject limitedQuantityInfoJson = oneTimePurchaseOfferDetails.optJSONObject("limitedQuantityInfo");
            maybeLimitedQuantityInfo = limitedQuantityInfoJson != null ? Optional.of(new LimitedQuantityInfo(limitedQuantityInfoJson)) : Optional.empty();

            final JSONObject preorderDetailsJson = oneTimePurchaseOfferDetails.optJSONObject("preorderDetails");
            maybePreorderDetails = preorderDetailsJson != null ? Optional.of(new PreorderDetails(preorderDetailsJson)) : Optional.empty();
        }

        /**
         * Returns the discount info.
         * Before performing any calculations on product price, verify if discountDisplayInfo is null.
         */
        @Nullable
        public DiscountDisplayInfo getDiscountDisplayInfo() {
            return discountDisplayInfo;
        }

        /** Returns the formatted price of the item. */
        @NonNull
        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** Returns the full price in 1/1,000,000 of a standard unit, falling back to the price amount. */
        public long getFullPriceAmountMicros() {
            // Example: with fullPriceMicros absent and priceAmountMicros 1990000, this returns
            // 1990000.
            return fullPriceAmountMicros != null
                ? fullPriceAmountMicros
                : getPriceAmountMicros();
        }

        @NonNull
        public String getOfferId() {
            return offerId;
        }

        /** One-time offer token linked to this item. */
        @NonNull
        public String getOfferIdToken() {
            return offerIdToken;
        }

        /** Price in 1/1,000,000 of a standard unit. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** Returns the currency code for the price. */
        @NonNull
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

    }

    /**
     * Unlike the one-time offer, this requires offerIdToken and pricingPhases. getString and
     * getJSONArray throw JSONException when either is missing, which fails the enclosing
     * ProductDetails.
     */
    static final class SubscriptionOfferDetails {

        @NonNull
        private final String basePlanId;

        @NonNull
        private final Optional<String> maybeOfferId;

        @NonNull
        private final String offerToken;

        @NonNull
        private final PricingPhases pricingPhases;

        @NonNull
        private final Optional<InstallmentPlanDetails> maybeInstallmentPlanDetails;

        @NonNull
        private final List<String> offerTags;

        SubscriptionOfferDetails(@NonNull JSONObject subscriptionOfferDetails) throws JSONException {
            basePlanId = subscriptionOfferDetails.optString("basePlanId");
            // A missing or empty offerId is stored as absent, so getOfferId returns null rather
            // than an empty string.
            maybeOfferId = Optional.of(subscriptionOfferDetails.optString("offerId")).filter(offerId -> !offerId.isEmpty());
            offerToken = subscriptionOfferDetails.getString("offerIdToken");
            pricingPhases = new PricingPhases(subscriptionOfferDetails.getJSONArray("pricingPhases"));
            // Present only when the installmentPlanDetails object exists.
            maybeInstallmentPlanDetails = Optional
                .ofNullable(subscriptionOfferDetails.optJSONObject("installmentPlanDetails"))
                .map(InstallmentPlanDetails::new);

            final JSONArray optOfferTags = subscriptionOfferDetails.optJSONArray("offerTags");
            // Tags keep their array order, and a missing or empty array becomes
            // Collections.emptyList.
            if (optOfferTags != null && optOfferTags.length() > 0) {
                final ArrayList<String> tags = new ArrayList<>(8);
                for (int i = 0; i < optOfferTags.length(); i++) {
                    tags.add(optOfferTags.getString(i));
                }
                tags.trimToSize();
                offerTags = tags;
            } else {
                offerTags = Collections.emptyList();
            }
        }

        /** Returns the base plan id associated with this offer. */
        @NonNull
        public String getBasePlanId() {
            return basePlanId;
        }

        /** Returns the offer id associated with this offer, or null if it is empty. */
        @Nullable
        public String getOfferId() {
            return maybeOfferId.orElse(null);
        }

        /** Returns the offer tags associated with this subscription offer. */
        @NonNull
        public List<String> getOfferTags() {
            return offerTags;
        }

        /** Returns the offer token. */
        @NonNull
        public String getOfferToken() {
            return offerToken;
        }

        /** Returns pricing phases for this subscription. */
        @NonNull
        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }

    }

    static final class PricingPhases {

        @NonNull
        private final List<PricingPhase> pricingPhases;

        private PricingPhases(JSONArray pricingPhaseList) {
            // A null or empty array gives an empty list. Elements that are not objects are skipped
            // without error, so the list can be shorter than the array.
            if (pricingPhaseList != null && pricingPhaseList.length() > 0) {
                final ArrayList<PricingPhase> phases = new ArrayList<>(8);
                for (int i = 0; i < pricingPhaseList.length(); i++) {
                    JSONObject pricingPhase = pricingPhaseList.optJSONObject(i);
                    if (pricingPhase != null) {
                        phases.add(new PricingPhase(pricingPhase));
                    }
                }
                phases.trimToSize();
                this.pricingPhases = phases;
            } else {
                this.pricingPhases = Collections.emptyList();
            }
        }

        /** Returns a list of ProductDetails.PricingPhase */
        @NonNull
        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhases;
        }

    }

    static final class PricingPhase {

        @NonNull
        private final String billingPeriod;

        @NonNull
        private final String priceCurrencyCode;

        @NonNull
        private final String formattedPrice;

        private final long priceAmountMicros;

        private final int recurrenceMode;

        private final int billingCycleCount;

        /**
         * Missing numbers default to 0 through optLong and optInt, and missing strings default to
         * empty. A recurrenceMode of 0 matches none of the RecurrenceMode constants.
         */
        private PricingPhase(@NonNull JSONObject pricingPhase) {
            billingPeriod = pricingPhase.optString("billingPeriod");
            priceCurrencyCode = pricingPhase.optString("priceCurrencyCode");
            formattedPrice = pricingPhase.optString("formattedPrice");
            priceAmountMicros = pricingPhase.optLong("priceAmountMicros");
            recurrenceMode = pricingPhase.optInt("recurrenceMode");
            billingCycleCount = pricingPhase.optInt("billingCycleCount");
        }

        /** Returns the number of cycles for this pricing phase. */
        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        /** Returns the billing period for this pricing phase. */
        @NonNull
        public String getBillingPeriod() {
            return billingPeriod;
        }

        /** Returns the formatted price for the payment cycle. */
        @NonNull
        public String getFormattedPrice() {
            return formattedPrice;
        }

        /** Returns price in micro-units, where 1,000,000 micro-units equal one unit of the currency. */
        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        /** Returns the price currency code. */
        @NonNull
        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        /** Returns the recurrence mode for this pricing phase. */
        public int getRecurrenceMode() {
            return recurrenceMode;
        }

    }

    /**
     * SOURCE retention keeps this annotation out of class files. Only its int constants for the
     * three recurrence modes remain usable in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface RecurrenceMode {

        /** The payment plan recurs indefinitely. */
        int INFINITE_RECURRING = 1;

        /** The payment plan recurs for a finite number of cycles. */
        int FINITE_RECURRING = 2;

        /** The payment plan does not recur. */
        int NON_RECURRING = 3;

    }

}
