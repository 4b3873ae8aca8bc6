/*
 * Parses one page of the store's virtual item list from JSON into value objects that have only
 * getters. fromJson reads the page fields and builds one Item per entry of "items"; each nested
 * class parses its own sub-object in its constructor, and all of them share the static optString,
 * optDecimal and optInteger helpers, so a missing key and a JSON null both become null. Prices
 * under "price" become BigDecimal, while most other values stay as text.
 */
package com.privonor.android.store.entity.response.items;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A page of the project's virtual items, as the store's items endpoint returns it. */
public final class VirtualItemsResponse {
    @NonNull
    private final List<Item> items;
    /**
     * False when "has_more" is missing, since optBoolean falls back to false.
     */
    private final boolean hasMore;
    @Nullable
    private final Locale geoLocale;

    private VirtualItemsResponse(@NonNull List<Item> items, boolean hasMore, @Nullable Locale geoLocale) {
        this.items = items;
        this.hasMore = hasMore;
        this.geoLocale = geoLocale;
    }

    /**
     * Reads {"items": [...], "has_more": bool, "geo_locale": "de-DE"}; the geo locale is the one
     * the prices were made for, present when the request asked for it.
     */
    @NonNull
    public static VirtualItemsResponse fromJson(@NonNull JSONObject json) throws JSONException {
        // Read with optString so that a missing or JSON null "geo_locale" gives null instead of
        // throwing.
        final String geoLocale = optString(json, "geo_locale");
        // getJSONArray throws JSONException when "items" is missing or not an array, and
        // getJSONObject does the same for any entry that is not an object, so one bad entry fails
        // the whole page.
        final JSONArray array = json.getJSONArray("items");
        final List<Item> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            items.add(new Item(array.getJSONObject(i)));
        }
        // Locale.forLanguageTag turns a language tag into a Locale, e.g. "de-DE" gives language de
        // and country DE; the empty check keeps "" from becoming an empty Locale.
        return new VirtualItemsResponse(items, json.optBoolean("has_more"),
                geoLocale == null || geoLocale.isEmpty() ? null : Locale.forLanguageTag(geoLocale));
    }

    @NonNull
    public List<Item> getItems() {
        return items;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Nullable
    public Locale getGeoLocale() {
        return geoLocale;
    }

    @Nullable
    private static String optString(@NonNull JSONObject json, @NonNull String key) {
        // isNull is true both for a missing key and for JSON null, so both give null; any other
        // value comes back as its text, e.g. the number 5 gives "5".
        return json.isNull(key) ? null : json.optString(key, null);
    }

    @Nullable
    private static BigDecimal optDecimal(@NonNull JSONObject json, @NonNull String key) {
        // The value goes through its text, so "1.10" keeps scale 2; text that is not a number
        // makes the BigDecimal constructor throw NumberFormatException, which is unchecked and
        // ends fromJson.
        final String value = optString(json, key);
        return value == null ? null : new BigDecimal(value);
    }

    @Nullable
    private static Integer optInteger(@NonNull JSONObject json, @NonNull String key) {
        // optInt coerces the value: 3 stays 3, 3.9 becomes 3, the text "7" becomes 7, and text
        // that is not a number becomes 0.
        return json.isNull(key) || !json.has(key) ? null : json.optInt(key);
    }

    /**
     * One item of the page; its constructor reads every field from the item's JSON object and
     * leaves a field null when its key is absent.
     */
    public static final class Item {
        @Nullable private final String sku;
        @Nullable private final String type;
        @Nullable private final String virtualItemType;
        @Nullable private final String name;
        @Nullable private final String description;
        @Nullable private final String imageUrl;
        @Nullable private final Boolean free;
        @Nullable private final Price price;
        @Nullable private final Limits limits;
        @Nullable private final List<VirtualPrice> virtualPrices;
        @Nullable private final List<String> attributes;
        @Nullable private final List<Promotion> promotions;
        @Nullable private final InventoryOption inventoryOption;

        Item(@NonNull JSONObject json) {
            sku = optString(json, "sku");
            type = optString(json, "type");
            virtualItemType = optString(json, "virtual_item_type");
            name = optString(json, "name");
            description = optString(json, "description");
            imageUrl = optString(json, "image_url");
            // has is true even for JSON null, and optBoolean then falls back to false, so
            // "is_free": null reads as false; only a missing key gives null.
            free = json.has("is_free") ? json.optBoolean("is_free") : null;
            // optJSONObject gives null when the key is missing or holds something other than an
            // object, and that leaves the field null.
            price = json.optJSONObject("price") != null ? new Price(json.optJSONObject("price")) : null;
            limits = json.optJSONObject("limits") != null ? new Limits(json.optJSONObject("limits")) : null;
            // A missing "virtual_prices" leaves the list null, while an empty array gives an empty
            // list, so callers can tell the two apart.
            final JSONArray prices = json.optJSONArray("virtual_prices");
            if (prices != null) {
                virtualPrices = new ArrayList<>(prices.length());
                for (int i = 0; i < prices.length(); i++) {
                    virtualPrices.add(new VirtualPrice(prices.optJSONObject(i)));
                }
            } else {
                virtualPrices = null;
            }
            final JSONArray attributeArray = json.optJSONArray("attributes");
            if (attributeArray != null) {
                attributes = new ArrayList<>(attributeArray.length());
                for (int i = 0; i < attributeArray.length(); i++) {
                    // An object or array element gives its compact JSON text, a string element its
                    // raw value without quotes, and JSON null the text "null".
                    attributes.add(attributeArray.opt(i).toString());
                }
            } else {
                attributes = null;
            }
            final JSONArray promotionArray = json.optJSONArray("promotions");
            if (promotionArray != null) {
                promotions = new ArrayList<>(promotionArray.length());
                for (int i = 0; i < promotionArray.length(); i++) {
                    promotions.add(new Promotion(promotionArray.optJSONObject(i)));
                }
            } else {
                promotions = null;
            }
            // The key is plural, "inventory_options", though it holds a single object.
            inventoryOption = json.optJSONObject("inventory_options") != null
                    ? new InventoryOption(json.optJSONObject("inventory_options")) : null;
        }

        @Nullable public String getSku() { return sku; }
        @Nullable public String getType() { return type; }
        @Nullable public String getVirtualItemType() { return virtualItemType; }
        @Nullable public String getName() { return name; }
        @Nullable public String getDescription() { return description; }
        @Nullable public String getImageUrl() { return imageUrl; }
        @Nullable public Boolean isFree() { return free; }
        @Nullable public Price getPrice() { return price; }
        @Nullable public Limits getLimits() { return limits; }
        @Nullable public List<VirtualPrice> getVirtualPrices() { return virtualPrices; }
        /** Each attribute's JSON text. */
        @Nullable public List<String> getAttributes() { return attributes; }
        @Nullable public List<Promotion> getPromotions() { return promotions; }
        @Nullable public InventoryOption getInventoryOption() { return inventoryOption; }
    }

    public static final class Price {
        /**
         * Parsed through optDecimal, so the text "4.99" becomes exactly 4.99 rather than a double
         * approximation.
         */
        @Nullable private final BigDecimal amountDecimal;
        @Nullable private final BigDecimal amountWithoutDiscountDecimal;
        @Nullable private final String currencyId;

        Price(@NonNull JSONObject json) {
            amountDecimal = optDecimal(json, "amount");
            amountWithoutDiscountDecimal = optDecimal(json, "amount_without_discount");
            currencyId = optString(json, "currency");
        }

        @Nullable public BigDecimal getAmountDecimal() { return amountDecimal; }
        @Nullable public BigDecimal getAmountWithoutDiscountDecimal() { return amountWithoutDiscountDecimal; }
        @Nullable public String getCurrencyId() { return currencyId; }
        /**
         * getCurrency returns the same field as getCurrencyId.
         */
        @Nullable public String getCurrency() { return currencyId; }
    }

    public static final class Limits {
        /**
         * Only "per_user" is read from the limits object; any other key is ignored.
         */
        @Nullable private final PerUser perUser;

        Limits(@NonNull JSONObject json) {
            perUser = json.optJSONObject("per_user") != null ? new PerUser(json.optJSONObject("per_user")) : null;
        }

        @Nullable public PerUser getPerUser() { return perUser; }
    }

    public static final class PerUser {
        /**
         * Both counts go through optInteger, so a missing or null count is null, not 0.
         */
        @Nullable private final Integer available;
        @Nullable private final Integer total;
        @Nullable private final RecurrentSchedule recurrentSchedule;

        PerUser(@NonNull JSONObject json) {
            available = optInteger(json, "available");
            total = optInteger(json, "total");
            recurrentSchedule = json.optJSONObject("recurrent_schedule") != null
                    ? new RecurrentSchedule(json.optJSONObject("recurrent_schedule")) : null;
        }

        @Nullable public Integer getAvailable() { return available; }
        @Nullable public Integer getTotal() { return total; }
        @Nullable public RecurrentSchedule getRecurrentSchedule() { return recurrentSchedule; }
    }

    public static final class RecurrentSchedule {
        @Nullable private final String intervalType;
        /**
         * Kept as the raw text the server sent; the shown code does not parse it into a date.
         */
        @Nullable private final String resetNextDate;

        RecurrentSchedule(@NonNull JSONObject json) {
            intervalType = optString(json, "interval_type");
            resetNextDate = optString(json, "reset_next_date");
        }

        @Nullable public String getIntervalType() { return intervalType; }
        @Nullable public String getResetNextDate() { return resetNextDate; }
    }

    public static final class VirtualPrice {
        @Nullable private final String sku;
        @Nullable private final String type;
        /**
         * Same rule as Item's free flag: a JSON null "is_default" reads as false, and only a
         * missing key gives null.
         */
        @Nullable private final Boolean isDefault;
        @Nullable private final CalculatedPrice calculatedPrice;

        VirtualPrice(@NonNull JSONObject json) {
            sku = optString(json, "sku");
            type = optString(json, "type");
            isDefault = json.has("is_default") ? json.optBoolean("is_default") : null;
            calculatedPrice = json.optJSONObject("calculated_price") != null
                    ? new CalculatedPrice(json.optJSONObject("calculated_price")) : null;
        }

        @Nullable public String getSku() { return sku; }
        @Nullable public String getType() { return type; }
        @Nullable public Boolean isDefault() { return isDefault; }
        @Nullable public CalculatedPrice getCalculatedPrice() { return calculatedPrice; }
    }

    public static final class CalculatedPrice {
        /**
         * Unlike Price, these amounts stay as text and are not turned into BigDecimal.
         */
        @Nullable private final String amount;
        @Nullable private final String amountWithoutDiscount;

        CalculatedPrice(@NonNull JSONObject json) {
            amount = optString(json, "amount");
            amountWithoutDiscount = optString(json, "amount_without_discount");
        }

        @Nullable public String getAmount() { return amount; }
        @Nullable public String getAmountWithoutDiscount() { return amountWithoutDiscount; }
    }

    public static final class Promotion {
        @Nullable private final String dateStart;
        @Nullable private final String dateEnd;
        /**
         * Never null: a missing or non-object "discount" builds a Discount from an empty object,
         * so both of its fields are null.
         */
        @NonNull private final Discount discount;
        @Nullable private final String bonus;
        @Nullable private final String limits;

        Promotion(@NonNull JSONObject json) {
            dateStart = optString(json, "date_start");
            dateEnd = optString(json, "date_end");
            final JSONObject discountJson = json.optJSONObject("discount");
            discount = new Discount(discountJson != null ? discountJson : new JSONObject());
            // bonus and limits keep the JSON text of whatever value they hold, an object giving
            // its compact JSON; a key holding JSON null gives the text "null", not null.
            bonus = json.has("bonus") ? String.valueOf(json.opt("bonus")) : null;
            limits = json.has("limits") ? String.valueOf(json.opt("limits")) : null;
        }

        @Nullable public String getDateStart() { return dateStart; }
        @Nullable public String getDateEnd() { return dateEnd; }
        @NonNull public Discount getDiscount() { return discount; }
        @Nullable public String getBonus() { return bonus; }
        @Nullable public String getLimits() { return limits; }
    }

    public static final class Discount {
        @Nullable private final String percent;
        @Nullable private final String value;

        /**
         * Numbers are read through optString, so a percent of 10 arrives as "10".
         */
        Discount(@NonNull JSONObject json) {
            percent = optString(json, "percent");
            value = optString(json, "value");
        }

        @Nullable public String getPercent() { return percent; }
        @Nullable public String getValue() { return value; }
    }

    public static final class InventoryOption {
        @Nullable private final Consumable consumable;
        @Nullable private final String expirationPeriod;

        InventoryOption(@NonNull JSONObject json) {
            consumable = json.optJSONObject("consumable") != null ? new Consumable(json.optJSONObject("consumable")) : null;
            // Like Promotion's bonus, the period keeps its JSON text, and a JSON null gives
            // "null".
            expirationPeriod = json.has("expiration_period") ? String.valueOf(json.opt("expiration_period")) : null;
        }

        @Nullable public Consumable getConsumable() { return consumable; }
        @Nullable public String getExpirationPeriod() { return expirationPeriod; }
    }

    public static final class Consumable {
        @Nullable private final Integer usagesCount;

        Consumable(@NonNull JSONObject json) {
            // optInteger turns a missing or null count into null, and a fractional 2.5 into 2.
            usagesCount = optInteger(json, "usages_count");
        }

        @Nullable public Integer getUsagesCount() { return usagesCount; }
    }
}
