/*
 * Static helpers for the billing and payment code. They build a wrong-connection-state message,
 * map an item type to a product type, parse an invoice ID to a long, and draw bounded random
 * numbers.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.XPayments;

import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

final class MiscUtils {
    @AnyThread
    public static @NonNull String buildWrongConnectionStateErrorMessage(
        @Nullable String prefix,
        @NonNull String operationName,
        @NonNull IBillingConnectionState currentState
    ) {
        // Examples: prefix "Err: " gives "Err: Wrong connection state (expected=op current=s)",
        // prefix "Billing" gives "Billing wrong…", and a null prefix gives " wrong…" with a
        // leading space. The separator test strips trailing whitespace, but the prefix itself is
        // printed raw.
        final var prefixStr = Optional.ofNullable(prefix).orElse("");
        // A prefix ending in punctuation is followed by a capitalized "Wrong", otherwise by " wrong".
        final var prefixSeparatorStr =
            NonEmptyString.of(prefix)
                .flatMap((non_empty_prefix) -> NonEmptyString.of(non_empty_prefix.getString().strip()).filter((non_empty_stripped_prefix) -> {
                    final var stringValue = non_empty_stripped_prefix.getString();
                    final var c = stringValue.charAt(stringValue.length() - 1);
                    return (!Character.isSpaceChar(c) && !Character.isAlphabetic(c) && !Character.isDigit(c));
                }))
                .map((x) -> "W")
                .orElse(" w");
        return String.format(
            "%s%srong connection state (expected=%s current=%s)",
            prefixStr, prefixSeparatorStr, operationName, currentState
        );
    }

    @AnyThread
    public static @NonNull Optional<String> convPrivonorItemTypeToProductType(String privonorItemType) {
        return OptionalUtils.of(
            privonorItemType.equalsIgnoreCase("virtual_good") ||
                privonorItemType.equalsIgnoreCase("virtual_currency"),
            () -> "inapp"
        );
    }

    /**
     * A null or empty invoice ID, or one that is not numeric, gives empty.
     */
    public static @NonNull Optional<Long> extractInvoiceIdFromResult(@NonNull XPayments.Result paymentResult) {
        return NonEmptyString.of(paymentResult.getInvoiceId())
            .flatMap((invoiceId) -> parseLong(invoiceId.getString()));
    }

    /**
     * Null, empty, non-numeric ("12a") or out-of-range ("9223372036854775808") input gives empty
     * instead of throwing.
     */
    public static @NonNull Optional<Long> parseLong(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return Optional.empty();
        }
        try {
            return Optional.of(Long.parseLong(str));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    @AnyThread
    public static float randomInclusive(float upperBound) {
        final var tlr = ThreadLocalRandom.current();
        final var value = tlr.nextDouble((double) upperBound);
        // Values within one ulp of the bound snap to the bound so that it can be returned too.
        return (float) ((Math.abs(value - (double) upperBound) <= Math.ulp(upperBound)) ? (double) upperBound : value);
    }

    @AnyThread
    public static int randomInclusive(int upperBound) {
        final var tlr = ThreadLocalRandom.current();
        // The bound is computed in long so that upperBound + 1 cannot overflow at
        // Integer.MAX_VALUE. For example, 3 yields 0 to 3, while -1 gives a bound of 0 and
        // nextLong throws.
        final var value = tlr.nextLong(upperBound + 1L);
        return (int) value;
    }
}
