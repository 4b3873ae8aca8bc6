/*
 * Turns a country code string and an optional administrative area into an address. create first
 * parses the code into a Locale.IsoCountryCode. It then checks whether that country needs an
 * administrative area, and returns an Error on the left when either step fails.
 */
package com.privonor.android.mobile;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.Locale.IsoCountryCode;
import java.util.Optional;

import util.SuccessResponseCodes;

final class ExternalTransactionAddress {

    /**
     * Countries checked by requiresAdministrativeArea.
     */
    private static final @NonNull List<IsoCountryCode> CODES_WITH_ADMINISTRATIVE_AREAS = SuccessResponseCodes.of(IsoCountryCode.valueOf("IN"));

    /** ISO country code of the address. */
    @NonNull
    private final IsoCountryCode code;

    /** Required for the countries in CODES_WITH_ADMINISTRATIVE_AREAS, optional otherwise. */
    @Nullable
    private final String administrativeArea;

    private ExternalTransactionAddress(final @NonNull IsoCountryCode code, final @Nullable String administrativeArea) {
        this.code               = code;
        this.administrativeArea = administrativeArea;
    }

    /**
     * Null, empty or unparsable codes give a left such as "Invalid external transaction address
     * code (null)". With a valid code, a missing or empty area is rejected only for countries in
     * CODES_WITH_ADMINISTRATIVE_AREAS. In every other case the area is stored as given, so an
     * empty string stays empty rather than becoming null.
     */
    @NonNull
    static Either<Error, ExternalTransactionAddress> create(final @Nullable String code, final @Nullable String administrativeArea) {
        return Either.
            ofOptional(
                Optional.ofNullable(code).filter(v -> !TextUtils.isEmpty(v))
                    .flatMap(v -> {
                        try {
                            return Optional.of(IsoCountryCode.valueOf(v));
                        } catch (final IllegalArgumentException ignored) {
                            return Optional.empty();
                        }
                    }),
                () -> Error.forMessage(String.format(
                    Locale.getDefault(), "Invalid external transaction address code (%s)", code))
            )
            .flatMapRight(c ->
                Either.
                    ofBoolean(
                        !requiresAdministrativeArea(c) || !TextUtils.isEmpty(administrativeArea),
                        () -> Error.forMessage(String.format(
                            Locale.getDefault(), "External transaction administrative area is required (country=%s)", c)),
                        () -> Optional.ofNullable(administrativeArea)
                    )
                    .mapRight(area -> new ExternalTransactionAddress(c, area.orElse(null)))
            );
    }

    /**
     * Compares by identity, which matches for enum constants.
     */
    private static boolean requiresAdministrativeArea(final @NonNull IsoCountryCode code) {
        return CODES_WITH_ADMINISTRATIVE_AREAS.stream().anyMatch(v -> v == code);
    }

    /**
     * Empty only when no area was supplied; an empty string is returned as present.
     */
    @NonNull
    public Optional<String> getAdministrativeArea() {
        return Optional.ofNullable(administrativeArea);
    }

    public @NonNull IsoCountryCode getCode() {
        return code;
    }

}
