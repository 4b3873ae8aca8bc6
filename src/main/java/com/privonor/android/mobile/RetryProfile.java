package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

/**
 * <p>
 * Sum-type of all possible retry profile flavors.
 * </p>
 *
 * <p>
 * Instances of this object are immutable, so neither client nor code of this
 * library is required to synchronize any access to the fields of this object.
 * </p>
 */
public abstract class RetryProfile {
    /**
     * @return A default retry profile which does 12 attempts with 750ms uniform retry intervals between attempts.
     */
    @NonNull public static RetryProfile getDefault() { return DefaultInstanceHolder.INSTANCE; }

    /**
     * Constructs a new uniform retry profile.
     * @param maxNumAttempts Total number of attempts as counted by initial attempt + all retries (if all attempts fail).
     * @param initialAttemptFollowUpDelayMillis How long to wait after the initial attempt before doing first retry. Subsequent retries are performed with this same interval.
     *
     * @return A uniform retry profile object.
     */
    @NonNull public static Uniform uniform(@NonNull final PositiveInteger maxNumAttempts, @NonNull final PositiveInteger initialAttemptFollowUpDelayMillis) {
        // The interval applies between every pair of attempts. For example, 3 attempts with 500 ms
        // means 2 waits, 1000 ms in total.
        return new Uniform(maxNumAttempts, initialAttemptFollowUpDelayMillis);
    }

    /**
     * Constructs a new exponential backoff retry profile.
     * @param maxNumAttempts Total number of attempts as counted by initial attempt + all retries (if all attempts fail).
     * @param baseIntervalMillis The base interval value that will become a base for exponent.
     *
     * @return An exponential backoff retry profile object.
     */
    @NonNull public static ExponentialBackout exponentialBackout(
        @NonNull final PositiveInteger maxNumAttempts,
        @NonNull final PositiveInteger baseIntervalMillis
    ) {
        // Passing null for both optional values means no interval cap and no random extra delay.
        return exponentialBackout(maxNumAttempts, baseIntervalMillis, null, null);
    }

    /**
     * Constructs a new exponential backoff retry profile.
     * @param maxNumAttempts Total number of attempts as counted by initial attempt + all retries (if all attempts fail).
     * @param baseIntervalMillis The base interval value that will become a base for exponent.
     * @param maxIntervalMillis The maximum interval value, or null for none.
     *
     * @return An exponential backoff retry profile object.
     */
    @NonNull public static ExponentialBackout exponentialBackout(
        @NonNull final PositiveInteger maxNumAttempts,
        @NonNull final PositiveInteger baseIntervalMillis,
        @Nullable final PositiveInteger maxIntervalMillis
    ) {
        // Null for the random extra delay means none is added.
        return exponentialBackout(maxNumAttempts, baseIntervalMillis, maxIntervalMillis, null);
    }

    /**
     * Constructs a new exponential backoff retry profile.
     * @param maxNumAttempts Total number of attempts as counted by initial attempt + all retries (if all attempts fail).
     * @param baseIntervalMillis The base interval value that will become a base for exponent.
     * @param maxIntervalMillis The maximum interval value, or null for none.
     * @param maxRandomExtraDelayMillis The maximum value of a random extra delay, or null for none.
     *
     * @return An exponential backoff retry profile object.
     */
    @NonNull public static ExponentialBackout exponentialBackout(
        @NonNull final PositiveInteger maxNumAttempts,
        @NonNull final PositiveInteger baseIntervalMillis,
        @Nullable final PositiveInteger maxIntervalMillis,
        @Nullable final PositiveInteger maxRandomExtraDelayMillis
    ) {
        // The values are stored as given. This class does not check that the max interval is at
        // least the base interval.
        return new ExponentialBackout(
            maxNumAttempts, baseIntervalMillis, maxIntervalMillis, maxRandomExtraDelayMillis
        );
    }

    /**
     * An exponential backoff retry profile.
     */
    public static final class ExponentialBackout extends RetryProfile {
        @NonNull private final PositiveInteger maxNumAttempts;
        @NonNull private final PositiveInteger baseIntervalMillis;
        @Nullable private final PositiveInteger maxIntervalMillis;
        @Nullable private final PositiveInteger maxRandomExtraDelayMillis;

        private ExponentialBackout(
            @NonNull final PositiveInteger maxNumAttempts,
            @NonNull final PositiveInteger baseIntervalMillis,
            @Nullable final PositiveInteger maxIntervalMillis,
            @Nullable final PositiveInteger maxRandomExtraDelayMillis
        ) {
            this.maxNumAttempts = maxNumAttempts;
            this.baseIntervalMillis = baseIntervalMillis;
            this.maxIntervalMillis = maxIntervalMillis;
            this.maxRandomExtraDelayMillis = maxRandomExtraDelayMillis;
        }

        /**
         * @see RetryProfile#exponentialBackout(PositiveInteger, PositiveInteger, PositiveInteger, PositiveInteger)
         */
        public int getBaseIntervalMillis() { return baseIntervalMillis.getValue(); }

        /**
         * @see RetryProfile#exponentialBackout(PositiveInteger, PositiveInteger, PositiveInteger, PositiveInteger)
         */
        @Nullable public Integer getMaxIntervalMillis() { return maxIntervalMillis != null ? maxIntervalMillis.getValue() : null; }

        /**
         * @see RetryProfile#exponentialBackout(PositiveInteger, PositiveInteger, PositiveInteger, PositiveInteger)
         */
        public int getMaxNumAttempts() { return maxNumAttempts.getValue(); }

        /**
         * @see RetryProfile#exponentialBackout(PositiveInteger, PositiveInteger, PositiveInteger, PositiveInteger)
         */
        @Nullable public Integer getMaxRandomExtraDelayMillis() { return maxRandomExtraDelayMillis != null ? maxRandomExtraDelayMillis.getValue() : null; }

        @Override @NonNull public String toString() {
            return StringUtils.format(
                "%s(maxNumAttempts=%d baseIntervalMillis=%d maxIntervalMillis=%s maxRandomExtraDelayMillis=%s)",
                ExponentialBackout.class.getSimpleName(),
                maxNumAttempts.getValue(),
                baseIntervalMillis.getValue(),
                (maxIntervalMillis != null ? maxIntervalMillis.getValue() : "<none>"),
                (maxRandomExtraDelayMillis != null ? maxRandomExtraDelayMillis.getValue() : "<none>")
            );
        }
    }

    /**
     * A trivial retry policy - retry after the same time quant X times.
     */
    public static final class Uniform extends RetryProfile {
        @NonNull private final PositiveInteger maxNumAttempts;
        @NonNull private final PositiveInteger intervalMillis;

        private Uniform(@NonNull final PositiveInteger maxNumAttempts, @NonNull final PositiveInteger intervalMillis) {
            this.maxNumAttempts = maxNumAttempts;
            this.intervalMillis = intervalMillis;
        }

        /**
         * @see RetryProfile#uniform(PositiveInteger, PositiveInteger)
         */
        public int getIntervalMillis() { return intervalMillis.getValue(); }

        /**
         * @see RetryProfile#uniform(PositiveInteger, PositiveInteger)
         */
        public int getMaxNumAttempts() { return maxNumAttempts.getValue(); }

        @Override @NonNull public String toString() {
            return StringUtils.format("%s(maxNumAttempts=%d intervalMillis=%d)", Uniform.class.getSimpleName(), maxNumAttempts.getValue(), intervalMillis.getValue());
        }
    }

    /* Applies the function matching the concrete flavor of this profile;
     * throws if the flavor is unknown. */
    @Nullable <T> T fold(
        @NonNull final Function<Uniform, T> defuneBefore,
        @NonNull final Function<ExponentialBackout, T> defuneAfter
    ) throws IllegalStateException {
        // Only the concrete class is checked. The two nested classes are final, so the order of
        // these checks does not affect the result.
        if (this instanceof Uniform) {
            // The first function handles Uniform profiles and the second handles
            // ExponentialBackout profiles.
            return defuneBefore.apply((Uniform) this);
        }

        if (this instanceof ExponentialBackout) {
            return defuneAfter.apply((ExponentialBackout) this);
        }

        // Reached only by a RetryProfile subclass other than the two nested ones.
        throw new IllegalStateException("Unexpected retry profile");
    }

    private static final class DefaultInstanceHolder {
        /**
         * 12 attempts means 1 initial attempt plus 11 retries, so 11 waits of 750 ms, 8250 ms in
         * total before giving up. Built on first getDefault call.
         */
        @NonNull public static final RetryProfile INSTANCE = RetryProfile.uniform(
            PositiveInteger.create(12).getRightOrThrow(),
            PositiveInteger.create(750).getRightOrThrow()
        );
    }
}
