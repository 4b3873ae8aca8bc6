/*
 * Parses decimal amounts from strings and JSON fields into Either results and converts real
 * amounts to micro units. Parse failures come back as Left errors instead of exceptions.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONObject;

final class BigDecimalUtils
{
    @NonNull
    public static Either<Error, BigDecimal> fromJsonString(@NonNull JSONObject jsonObject, @NonNull String name)
    {
        // A missing field defaults to the empty string, which fromString rejects with a Left.
        final String value = jsonObject.optString(name, "");
        return fromString(value);
    }

    @NonNull
    public static Either<Error, Long> fromJsonStringAsLong(@NonNull JSONObject jsonObject, @NonNull String name)
    {
        // longValue drops any fraction, so "12.9" gives 12. Outside the long range, only the
        // low-order 64 bits are kept.
        return fromJsonString(jsonObject, name).mapRight(BigDecimal::longValue);
    }

    @NonNull
    public static Either<Error, BigDecimal> fromString(@Nullable String value)
    {
        if (TextUtils.isEmpty(value)) return Either.left(Error.forMessage("Cannot create a big decimal from an empty or null string"));

        try {
            final var decimal = new BigDecimal(value);
            return Either.right(decimal);
        }
        catch (Exception x) {
            final var formattedMessage = String.format(
                Locale.getDefault(),
                "Failed to create a big decimal from a string: %s", value
            );

            return Either.left(Error.forThrowable(formattedMessage, x));
        }
    }

    @NonNull
    public static BigDecimal micro()
    {
        // The constant is unscaled 1 with scale -6, which is 1E+6.
        return BigDecimalUtils.Internal.BIG_DECIMAL_MICRO;
    }

    @NonNull
    public static BigDecimal toMicros(@NonNull BigDecimal real)
    {
        // The product's scale is the sum of both scales. For example, 1.25 (scale 2) gives 1250000
        // with scale -4, and its toString prints "1.25E+6".
        return real.multiply(micro());
    }

    //@formatter:on Inner Types
    //@formatter:off

    private static final class Internal
    {
        // 1 * 10^6
        @NonNull public static final BigDecimal BIG_DECIMAL_MICRO = BigDecimal.valueOf(1L, -6);
    }
}
