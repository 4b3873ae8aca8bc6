/*
 * Holds a discount percentage and an already formatted price read from a JSON object; parse checks
 * both before building the instance, and the getters expose them.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Optional;

import org.json.JSONObject;

/**
 * Discount display data parsed from JSON
 */
public class DiscountDisplayInfo {
    private final int percentageDiscount;
    private final NonEmptyString formattedPriceNE;

    private DiscountDisplayInfo(
            int percentageDiscount,
            @NonNull NonEmptyString formattedPrice
    ) {
        this.percentageDiscount = percentageDiscount;
        this.formattedPriceNE = formattedPrice;
    }

    @NonNull
    static Either<Error, DiscountDisplayInfo> parse(@NonNull JSONObject json) {
        try {
            // Checks run in order: a missing or negative percentageDiscount (optInt falls back to
            // -1) fails first, then an empty formattedPrice, and the string messages become Error
            // only at the end through mapLeft. For example,
            // {"percentageDiscount":0,"formattedPrice":"4.99"} parses with a zero discount, while
            // a missing price gives the second message.
            return Either.ofOptional(
                    Optional.of(json.optInt("percentageDiscount", -1))
                            .filter(i -> i >= 0),
                    () -> "Failed to parse discount percentage")
                    .flatMapRight(percentageDiscount -> Either.ofOptional(
                            NonEmptyString.of(json.optString("formattedPrice")),
                                    () -> "Failed to parse discounted formatted price")
                            .mapRight(formattedPrice -> new DiscountDisplayInfo(percentageDiscount, formattedPrice)))
                    .mapLeft(Error::forMessage);
        }
        catch (Exception e) {
            return Either.left(Error.forThrowable("Failed to parse discounted display info", e));
        }
    }

    @NonNull
    public String getFormattedPrice() {
        return formattedPriceNE.toString();
    }

    public int getPercentageDiscount() {
        return percentageDiscount;
    }
}
