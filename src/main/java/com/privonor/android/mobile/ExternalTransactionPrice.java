/*
 * Stores a price as a whole number of micros plus a Currency. It is built by a factory that
 * returns an Error on the left for missing or unknown currency codes.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Currency;
import java.util.Locale;
import java.util.Optional;

final class ExternalTransactionPrice {

    private static final double MICROS = 1e6;

    private final long amountMicros;

    @NonNull
    private final Currency currency;

    /**
     * The cast truncates toward zero: 2.5 becomes 2500000 and -0.75 becomes -750000. NaN becomes
     * 0, and amounts beyond the long range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    private ExternalTransactionPrice(final double amount, final @NonNull Currency currency) {
        this.amountMicros = (long)(amount * MICROS);
        this.currency     = currency;
    }

    @NonNull
    static Either<Error, ExternalTransactionPrice> create(final double amount, final @Nullable String currencyCode) {
        return Either
            .ofOptional(
            Optional.ofNullable(currencyCode)
                .filter(v -> !TextUtils.isEmpty(v))
                .flatMap(v -> {
                    try {
                        // getInstance throws for codes it does not know. Any exception is mapped
                        // to an empty Optional, which gives a left naming the code.
                        return Optional.ofNullable(Currency.getInstance(currencyCode));
                    } catch (final  Exception ignored) { }
                    return Optional.empty();
                }),
            () -> Error.forMessage(String.format(
                Locale.getDefault(), "Invalid external transaction price currency code (code=%s)", currencyCode))
            )
            .mapRight(c -> new ExternalTransactionPrice(amount, c));
    }

    public long getAmountMicros() {
        return amountMicros;
    }

    public @NonNull Currency getCurrency() {
        return currency;
    }

}
