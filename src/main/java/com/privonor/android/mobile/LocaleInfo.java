package com.privonor.android.mobile;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Currency;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Contains information about a specific locale.
 */
@AnyThread
public final class LocaleInfo
{
    /**
     * Process-wide cache from locale string to LocaleInfo, shared by all threads.
     */
    private final static class Cache
    {
        @NonNull
        private static final Cache instance = new Cache();

        @NonNull
        public static Cache getInstance() {
            return instance;
        }

        @NonNull
        private final ConcurrentMap<String, LocaleInfo> codeToLocaleDescMap =
                new ConcurrentHashMap<>(4);


        @NonNull
        public Optional<LocaleInfo> getLocaleByISOCode(@NonNull NonEmptyString code)
        {
            // computeIfAbsent records no mapping when the function returns null. An unknown code
            // is therefore not cached and rescans the available locales on each lookup.
            return Optional.ofNullable(
                    codeToLocaleDescMap.computeIfAbsent(
                            code.getString(),
                            x -> (LocaleInfo)Arrays.stream(Locale.getAvailableLocales())
                                    .filter(y -> TextUtils.equals(y.toString(), x))
                                    .findFirst()
                                    .map(LocaleInfo::new)
                                    .orElse(null)));
        }
    }

    @NonNull
    private final Locale locale;


    LocaleInfo(@NonNull Locale src)
    {
        locale = src;
    }


    @NonNull
    public static LocaleInfo getDefault()
    {
        // A new instance is built on every call, bypassing the cache.
        return new LocaleInfo(Locale.getDefault());
    }

    @NonNull
    static Either<Error, LocaleInfo> parse(@NonNull NonEmptyString code)
    {
        return Either.ofOptional(
            Cache.getInstance().getLocaleByISOCode(code),
            () -> Error.forMessage(String.format(Locale.getDefault(),
                        "Failed to locate a descriptor for locale (code=%s)",code.getString())));
    }

    /**
     * A shared and cached factory method for locale info instance.
     * <p>
     * You can create {@link LocaleInfo} instance simultaneously in multiple threads.
     * <p>
     * The method uses caching to prevent excess object allocations.
     *
     * @param language
     *          Format examples: en, ja, ...
     * @param country
     *          Examples: US, RU, DE, ...
     *
     * @return  A shared instance of a locale info holder object.
     */
    @NonNull
    static Either<Error, LocaleInfo> parse(@NonNull NonEmptyString language, @NonNull NonEmptyString country)
    {
        // Joined with "_" to match the Locale.toString() form used by the cache, e.g. en and US
        // give en_US.
        return parse(language.join(country, "_"));
    }

    /**
     * A shared and cached factory method for locale info instance.
     *
     * @param langCountry
     *          Format: language_country where language and country are divided by "_"; country is optional.
     *          Language code examples: en, ja, ...
     *          Country code examples: US, RU, DE, ...
     *
     * @return  A shared instance of a locale info holder object.
     */
    @NonNull
    public static Either<Error, LocaleInfo> parse(@NonNull String langCountry)
    {
        return OptionalUtils.fold(
                NonEmptyString.of(langCountry),
                LocaleInfo::parse,
                () -> Either.left(Error.forMessage("Locale ISO code string cannot be empty!")));
    }

    /**
     * A shared and cached factory method for locale info instance.
     * <p>
     * You can create {@link LocaleInfo} instance simultaneously in multiple threads.
     * <p>
     * The method uses caching to prevent excess object allocations.
     *
     * @param language
     *          Format examples: en, ja, ...
     * @param country
     *          Examples: US, RU, DE, ...
     *
     * @return  A shared instance of a locale info holder object.
     */
    @NonNull
    public static Either<Error, LocaleInfo> parse(@NonNull String language, @NonNull String country)
    {
        // Both parts must be non-empty. A language-only code such as "en" has to go through
        // parse(String).
        return Either.ofOptional(
            NonEmptyString
                .of(language)
                .flatMap(x -> NonEmptyString.of(country).map(y -> Pair.create(x, y))),
            () -> Error.forMessage("Either locale country or language code is empty!"))
                .flatMapRight(x -> parse(x.first, x.second));
    }

    /**
     * A shared and cached factory method for locale info instance.
     * <p>
     * You can create {@link LocaleInfo} instance simultaneously in multiple threads.
     * <p>
     * The method uses caching to prevent excess object allocations.
     *
     * @return  A shared instance of a locale info holder object.
     */
    @NonNull
    public static Either<Error, LocaleInfo> parse(@NonNull Locale locale)
    {
        // A locale without a country fails here because its country is "". Any variant or script
        // is not carried over.
        return parse(locale.getLanguage(), locale.getCountry());
    }

    /**
     * Attempts to locate a currency code for this locale.
     * <p>
     * The method simply looks up the currency of the current locale, so the found code
     * is not guaranteed to be actually supported.
     *
     * @return
     *         A currency code or an empty {@link Optional} (in case if the method fails to
     *         locate a suitable currency code for the locale).
     */
    @NonNull
    Optional<NonEmptyString> getCurrencyCode()
    {
        try {
            // Currency.getInstance throws for a locale whose country is not a supported ISO 3166
            // code, such as a language-only locale. It can return null for a region without a
            // currency, and both cases give empty.
            return Optional.ofNullable(Currency.getInstance(locale)).flatMap(currency -> NonEmptyString.of(currency.getCurrencyCode()));
        } catch (Exception ignored) {
            // Unknown or unsupported locale: no currency code
        }

        return Optional.empty();
    }

    @NonNull
    public Locale getLocale() {
        return locale;
    }

    @NonNull
    @Override
    public String toString() {
        return locale.toString();
    }
}
