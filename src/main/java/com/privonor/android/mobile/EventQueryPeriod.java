/*
 * Wraps a period in milliseconds. Its factory returns an Error on the left for values that are not
 * positive, and equality compares the millisecond value.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.Contract;

public final class EventQueryPeriod {

    /**
     * Holder that lazily creates the shared one-millisecond period returned by one().
     */
    private static final class OnePeriodHolder {
        @NonNull
        public static final EventQueryPeriod instance = new EventQueryPeriod(1L);
    }

    private final long periodMillis;

    EventQueryPeriod(long periodMillis) {
        this.periodMillis = periodMillis;
    }

    @NonNull
    @Contract("_ -> new")
    public static Either<Error, EventQueryPeriod> create(final long periodMillis) {
        return Either.ofBoolean(
            periodMillis > 0L,
            () -> Error.of("Period must be greater than 0"),
            () -> new EventQueryPeriod(periodMillis)
        );
    }

    public static @NonNull EventQueryPeriod one() {
        return OnePeriodHolder.instance;
    }

    /**
     * Equal exactly when the other object is an EventQueryPeriod with the same millisecond count,
     * which matches hashCode.
     */
    @Override
    public boolean equals(final @Nullable Object additional) {
        if ((additional instanceof EventQueryPeriod) == false)
            return false;
        final EventQueryPeriod other = (EventQueryPeriod)additional;
        return periodMillis == other.periodMillis;
    }

    public long getPeriodMillis() {
        return periodMillis;
    }

    /**
     * The comparison is strict, so equal periods are not greater.
     */
    public boolean greater(final @NonNull EventQueryPeriod other) {
        return periodMillis > other.periodMillis;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(periodMillis);
    }

}
