/*
 * Holds an EventQueryPeriod plus a tick-count limit and a timeout in milliseconds. A value of -1
 * marks a limit as unset. isInfinite treats any value of 0 or less as no limit, so a profile is
 * infinite only when neither limit is positive. The factories choose which limit applies, and the
 * with-methods return copies with one field replaced.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;

public final class EventQueryProfile {

    /**
     * Shared profile for once(): period one(), a single tick and no timeout.
     */
    private static final class OnceProfileHolder {
        @NonNull
        public static final EventQueryProfile instance = new EventQueryProfile(EventQueryPeriod.one(), 1L, -1L);
    }

    @NonNull
    private final EventQueryPeriod period;

    /**
     * -1 means the limit is not set; see isInfinite for how values of 0 or less are read.
     */
    private final long maxTickCount, timeoutMillis;

    private EventQueryProfile(final @NonNull EventQueryPeriod period,
                              final long maxTickCount,
                              final long timeoutMillis) {
        this.period        = period;
        this.maxTickCount  = maxTickCount;
        this.timeoutMillis = timeoutMillis;
    }

    @NonNull
    @Contract("_, _, _ -> new")
    public static Either<Error, EventQueryProfile> create(final @NonNull EventQueryPeriod period,
                                                          final long maxTickCount,
                                                          final long timeoutMillis) {
        return Either.right(new EventQueryProfile(period, maxTickCount, timeoutMillis));
    }

    @NonNull
    @Contract("_ -> new")
    public static EventQueryProfile createInfinite(final @NonNull EventQueryPeriod period) {
        // Both limits are -1, so isInfinite() is true.
        return new EventQueryProfile(period, -1L, -1L);
    }

    @NonNull
    @Contract("_, _ -> new")
    public static Either<Error, EventQueryProfile> createN(final @NonNull EventQueryPeriod period, final long maxTickCount) {
        return Either.ofBoolean(
            maxTickCount > 0L,
            () -> Error.of("Maximum period count must be greater than 0"),
            () -> new EventQueryProfile(period, maxTickCount, -1L)
        );
    }

    @NonNull
    @Contract("_, _ -> new")
    public static Either<Error, EventQueryProfile> createTimed(final @NonNull EventQueryPeriod period, final long timeoutMillis) {
        return Either.ofBoolean(
            timeoutMillis > 0L,
            () -> Error.of("Timeout must be greater than 0"),
            () -> new EventQueryProfile(period, -1L, timeoutMillis)
        );
    }

    public static @NonNull EventQueryProfile once() {
        return OnceProfileHolder.instance;
    }

    public long getMaxTickCount() {
        return maxTickCount;
    }

    public @NonNull EventQueryPeriod getPeriod() {
        return period;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Example: createN(p, 3) is not infinite, createInfinite(p) is, and withMaxTickCount(0) on an
     * infinite profile stays infinite.
     */
    public boolean isInfinite() {
        return maxTickCount <= 0L && timeoutMillis <= 0L;
    }

    @NonNull
    @Contract("_ -> new")
    public EventQueryProfile withMaxTickCount(final long maxTickCount) {
        return new EventQueryProfile(period, maxTickCount, timeoutMillis);
    }

    @NonNull
    @Contract("_ -> new")
    public EventQueryProfile withTimeoutMillis(final long timeoutMillis) {
        return new EventQueryProfile(period, maxTickCount, timeoutMillis);
    }

}
