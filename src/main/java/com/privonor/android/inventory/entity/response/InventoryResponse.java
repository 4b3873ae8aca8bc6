/*
 * Parses one page of the inventory endpoint's JSON into a list of items. Each item has a SKU, a
 * type, a virtual item type and a quantity, and any of these is null when absent or unrecognised.
 */
package com.privonor.android.inventory.entity.response;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A page of the user's inventory, as the inventory endpoint returns it. */
public final class InventoryResponse {
    @NonNull
    private final List<Item> items;

    private InventoryResponse(@NonNull List<Item> items) {
        this.items = items;
    }

    /** Reads {"items": [{"sku", "type", "virtual_item_type", "quantity"}]}. */
    @NonNull
    public static InventoryResponse fromJson(@NonNull JSONObject json) throws JSONException {
        // A missing items key or a non-array value throws JSONException and fails the whole page.
        // So does any entry that is not an object, or whose quantity is not a number.
        final JSONArray array = json.getJSONArray("items");
        final List<Item> items = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            final JSONObject item = array.getJSONObject(i);
            // isNull is true for a missing key as well as for JSON null, so either case gives a
            // null SKU.
            items.add(new Item(
                    item.isNull("sku") ? null : item.optString("sku", null),
                    parse(Item.Type.class, item.optString("type")),
                    parse(Item.VirtualItemType.class, item.optString("virtual_item_type")),
                    item.has("quantity") && !item.isNull("quantity") ? item.getLong("quantity") : null));
        }
        return new InventoryResponse(items);
    }

    @Nullable
    private static <E extends Enum<E>> E parse(@NonNull Class<E> type, @NonNull String value) {
        try {
            // Locale.ROOT keeps the upper-casing independent of the device locale; under Turkish
            // rules, i would become a dotted capital and names such as TIME_LIMITED_ITEM would not
            // match.
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @NonNull
    public List<Item> getItems() {
        // Returns the list that fromJson built, not a copy.
        return items;
    }

    public static final class Item {
        @Nullable private final String sku;
        @Nullable private final Type type;
        @Nullable private final VirtualItemType virtualItemType;
        @Nullable private final Long quantity;

        Item(@Nullable String sku, @Nullable Type type, @Nullable VirtualItemType virtualItemType, @Nullable Long quantity) {
            this.sku = sku;
            this.type = type;
            this.virtualItemType = virtualItemType;
            this.quantity = quantity;
        }

        @Nullable public String getSku() { return sku; }
        @Nullable public Type getType() { return type; }
        @Nullable public VirtualItemType getVirtualItemType() { return virtualItemType; }
        @Nullable public Long getQuantity() { return quantity; }

        public enum Type {
            VIRTUAL_GOOD,
            VIRTUAL_CURRENCY
        }

        public enum VirtualItemType {
            CONSUMABLE,
            NON_CONSUMABLE,
            TIME_LIMITED_ITEM
        }
    }
}
