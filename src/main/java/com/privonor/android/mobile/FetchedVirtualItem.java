/*
 * Pairs a fetched store item with the locale its prices were fetched for. The locale may be null,
 * and getLocale wraps it in an Optional so callers must handle the absent case.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.store.entity.response.items.VirtualItemsResponse;

import java.util.Locale;
import java.util.Optional;

/**
 * A store item together with the locale its prices were fetched for.
 */
final class FetchedVirtualItem {
    @NonNull
    private final VirtualItemsResponse.Item virtualItem;
    @Nullable
    private final Locale locale;

    FetchedVirtualItem(@NonNull VirtualItemsResponse.Item virtualItem, @Nullable Locale locale) {
        this.virtualItem = virtualItem;
        this.locale = locale;
    }

    @NonNull
    VirtualItemsResponse.Item getVirtualItem() {
        return virtualItem;
    }

    @NonNull
    Optional<Locale> getLocale() {
        return Optional.ofNullable(locale);
    }
}
