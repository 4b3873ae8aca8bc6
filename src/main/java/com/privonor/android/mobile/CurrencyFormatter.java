/*
 * Turns an amount and an ISO 4217 currency code into a localized price string. It returns empty
 * rather than throwing when formatting fails, and the two-argument overload passes a null locale,
 * which means the device's default locale.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;
import java.util.Optional;

/**
 * Formats a price in its currency, for the given locale or the device's.
 */
final class CurrencyFormatter {
    private CurrencyFormatter() {
    }

    /** Empty when the currency code is not a known ISO 4217 code. */
    @NonNull
    static Optional<String> format(@NonNull BigDecimal amount, @NonNull String currencyId, @Nullable Locale locale) {
        try {
            final NumberFormat format = NumberFormat.getCurrencyInstance(locale != null ? locale : Locale.getDefault());
            final Currency currency = Currency.getInstance(currencyId);
            format.setCurrency(currency);
            // Pinning both limits to the currency's default fraction digits makes 9.5 in USD print
            // with two decimals and an amount in JPY print with none, whatever the BigDecimal's
            // own scale.
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            return Optional.of(format.format(amount));
        } catch (Exception e) {
            Logger.debug("Failed to format a price (amount=%s currency=%s): %s", amount, currencyId, e);
            return Optional.empty();
        }
    }

    @NonNull
    static Optional<String> format(@NonNull BigDecimal amount, @NonNull String currencyId) {
        return format(amount, currencyId, null);
    }
}
