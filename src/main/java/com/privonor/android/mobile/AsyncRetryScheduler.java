/*
 * Runs an asynchronous step again and again under a retry policy until it yields a value, asks to
 * stop, runs out of attempts or is cancelled. The caller passes a supplier of futures, and each
 * attempt calls it again and reads the resulting Either. Right completes the returned future with
 * the value. Left carries an Action: TryAgain asks the current attempt object for the next one and
 * schedules a new run after that one's delay, and Terminate ends the run. Policies are immutable
 * and advance by returning a new object with a higher attempt index. A Canceller is polled between
 * steps, and every outcome ends as a value or a Failure in one future.
 */
package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Only static entry points, callable from any thread; each returns a future at once and finishes
 * the work on other threads.
 */
@AnyThread
final class AsyncRetryScheduler {
    /**
     * One shared thread acts as the timer for all runs. It waits out each retry delay and then
     * calls runImpl, which hands the step to runAsync, so a slow step does not hold up other runs'
     * timers.
     */
    private static final ScheduledExecutorService
        scheduledExecutorService =
        Executors.newSingleThreadScheduledExecutor();

    /**
     * Uses the default retry policy and the given canceller.
     */
    @NonNull
    public static <T> CompletableFuture<Either<Failure, T>> run(
        @Nullable Canceller canceller,
        @NonNull Supplier<CompletableFuture<Either<Action, T>>> fut
    ) {
        return run((RetryPolicy) null, canceller, fut);
    }

    /**
     * Puts the shared default exponential policy in place of a null policy; runImpl defaults the
     * canceller later.
     */
    @NonNull
    public static <T> CompletableFuture<Either<Failure, T>> run(
        @Nullable RetryPolicy attempt,
        @Nullable Canceller canceller,
        @NonNull Supplier<CompletableFuture<Either<Action, T>>> fut
    ) {
        return runImpl(
            attempt == null
                ? DefaultRetryPolicyHolder.INSTANCE
                : attempt,
            canceller,
            fut
        );
    }

    /**
     * Uses the given policy and the shared default canceller.
     */
    @NonNull
    public static <T> CompletableFuture<Either<Failure, T>> run(
        @Nullable RetryPolicy attempt,
        @NonNull Supplier<CompletableFuture<Either<Action, T>>> fut
    ) {
        return run(attempt, null, fut);
    }

    /**
     * Uses both defaults: the exponential policy and the shared canceller.
     */
    @NonNull
    public static <T> CompletableFuture<Either<Failure, T>> run(
        @NonNull Supplier<CompletableFuture<Either<Action, T>>> fut
    ) {
        return run((RetryPolicy) null, null, fut);
    }

    /**
     * Runs the step once for retryAttempt. Each retry calls runImpl again with the next attempt
     * object and a new result future, whose outcome is carried back into this one, so the caller's
     * future settles only when the whole chain ends. The supplier is called once per attempt, so
     * it has to return a new future on each call.
     */
    @NonNull
    static <T> CompletableFuture<Either<Failure, T>> runImpl(
        @NonNull IRetryAttempt retryAttempt,
        @Nullable Canceller canceller,
        @NonNull Supplier<CompletableFuture<Either<Action, T>>> fut
    ) {
        CompletableFuture<Either<Failure, T>>
            result =
            new CompletableFuture<>();

        // Replacing null with one shared Canceller lets every check below skip null handling.
        if (canceller == null) {
            canceller = Canceller.DefaultInstanceHolder.INSTANCE;
        }

        // If the run is already cancelled before the first step, it completes as Cancelled without
        // calling fut or scheduling anything.
        if (Canceller.isCancelledBy(canceller)) {
            FutureUtils.completeAsLeft(result, Failure.Cancelled.InstanceHolder.INSTANCE);
        } else {
            // Effectively final copy of the parameter, which may have been reassigned, so the
            // lambdas below can capture it.
            Canceller fCanceller = canceller;
            // A step or onExhausted supplier that throws aborts the run instead of leaving the
            // result incomplete.
            Function<Throwable, Void> aborted = t -> {
                FutureUtils.completeAsLeft(result,
                    new Failure.Aborted(
                        Error.of(
                            "Async retry scheduler step threw: '%s'",
                            String.valueOf(t)
                        )
                    )
                );
                return null;
            };
            // The step starts on CompletableFuture's default async executor, not on the caller's
            // thread.
            CompletableFuture.runAsync(() -> {
                // A cancel seen here, after dispatch but before the step, reports the messageless
                // Terminated rather than Cancelled, so toBillingResult gives code 6 instead of
                // USER_CANCELED.
                if (Canceller.isCancelledBy(fCanceller)) {
                    FutureUtils.completeAsLeft(result, Failure.Terminated.getDefault());
                } else {
                    // If the supplied future fails, the future from thenAcceptAsync fails with the
                    // same cause, so the inner exceptionally handler turns it into Aborted. A
                    // Right value completes the result directly, even if cancel was called while
                    // the step ran.
                    fut.get().thenAcceptAsync(either -> either.voidFold(
                        action -> {
                            // Only TryAgain can lead to another attempt.
                            if (action instanceof Action.TryAgain) {
                                // Checked again here, so a cancel issued while a step was in
                                // flight stops the chain at its next TryAgain.
                                if (Canceller.isCancelledBy(fCanceller)) {
                                    FutureUtils.completeAsLeft(result, Failure.Cancelled.InstanceHolder.INSTANCE);
                                } else {
                                    // tryAgain on the current attempt either yields the next
                                    // attempt, which is logged and scheduled, or nothing, which
                                    // ends the run as Exhausted. In that case the current
                                    // attempt's onExhausted supplier, if set, is called at that
                                    // moment, and its BillingResult becomes the override on a new
                                    // Exhausted object.
                                    OptionalUtils.voidFold(
                                        retryAttempt.tryAgain(),
                                        nextAttempt -> {
                                            Logger.debug(
                                                "[AsyncRetryScheduler] Re-scheduling [%s]",
                                                nextAttempt.toString()
                                            );

                                            // The wait is the next attempt's own timeout,
                                            // converted from seconds to milliseconds and
                                            // truncated: 1.359 s becomes 1359 ms.
                                            scheduledExecutorService.schedule(
                                                () -> {
                                                    // The nested runImpl repeats the cancel checks and
                                                    // the step for nextAttempt. Its future is passed
                                                    // with result::complete to FutureUtils.ifCompleted
                                                    // so its outcome reaches this run's result.
                                                    FutureUtils.ifCompleted(
                                                        runImpl(
                                                            nextAttempt,
                                                            fCanceller,
                                                            fut
                                                        ),
                                                        result::complete
                                                    );
                                                },
                                                (long)
                                                    (nextAttempt.getTimeoutInSecs() * 1000f),
                                                TimeUnit.MILLISECONDS
                                            );
                                        },
                                        () ->
                                            FutureUtils.completeAsLeft(result,
                                                Failure.Exhausted.getInstance()
                                                    .withBillingResultOverride(
                                                        retryAttempt.getOnExhausted() != null
                                                            ? retryAttempt.getOnExhausted().get()
                                                            : null
                                                    )
                                            )
                                    );
                                }
                            } else if (action instanceof Action.Terminate) {
                                // Terminate ends the run at once and keeps the action's message
                                // when it has one.
                                FutureUtils.completeAsLeft(result, Failure.Terminated.of((Action.Terminate) action));
                            } else {
                                // Any other Action subclass ends the run as Aborted, naming the
                                // class that was returned.
                                FutureUtils.completeAsLeft(result,
                                    new Failure.Aborted(
                                        Error.of(
                                            "Unsupported async retry scheduler action: '%s'",
                                            action.getClass().getSimpleName()
                                        )
                                    )
                                );
                            }
                        },
                        value -> FutureUtils.completeAsRight(result, value))).exceptionally(aborted);
                }
            }).exceptionally(aborted);
        }

        // May be returned before the step has run; completion happens on the executor threads.
        return result;
    }

    /**
     * Built on first use. From attempt index 0, the waits before retries are 0.5 s, about 1.359 s,
     * then 3.0 s once capped. The fourth tryAgain returns empty, so the step runs at most four
     * times.
     */
    private static final class DefaultRetryPolicyHolder {
        @NonNull
        public static final RetryPolicy
            INSTANCE =
            RetryPolicy
                .forExponential(0.5f, 3.0f, 0.1f, 3);
    }

    /**
     * One-way flag: cancel sets it and nothing in this class clears it. The AtomicBoolean makes a
     * cancel from one thread visible to the checks in runImpl running on another.
     */
    public static final class Canceller {
        @NonNull
        private final AtomicBoolean cancelled = new AtomicBoolean(false);

        /**
         * The argument must be non-null; runImpl makes sure of this by defaulting a null canceller
         * first.
         */
        static boolean isCancelledBy(Canceller canceller) {
            return canceller.isCancelled();
        }

        @AnyThread
        private boolean isCancelled() {
            return this.cancelled.get();
        }

        @AnyThread
        public void cancel() {
            this.cancelled.set(true);
        }

        /**
         * The shared instance used when a caller passes no canceller.
         */
        private static final class DefaultInstanceHolder {
            @NonNull
            public static final Canceller INSTANCE = new Canceller();
        }
    }

    /**
     * One position in a retry sequence. getTimeoutInSecs is the wait before running this attempt,
     * and tryAgain returns the following position, or empty when none is left. getOnExhausted
     * gives an optional supplier for the Exhausted result.
     */
    abstract static class IRetryAttempt {
        abstract float getTimeoutInSecs();

        @Nullable
        abstract Supplier<BillingResult> getOnExhausted();

        @NonNull
        abstract Optional<IRetryAttempt> tryAgain();

        @NonNull
        public abstract RetryPolicy withOnExhausted(@Nullable Supplier<BillingResult> onExhausted);
    }

    /**
     * Public form of IRetryAttempt. The factories create instances at attempt index 0, and every
     * change, including withOnExhausted, returns a new object.
     */
    public static abstract class RetryPolicy extends IRetryAttempt {
        @Nullable
        private final Supplier<BillingResult> onExhausted;

        /**
         * maxNumAttempts counts runs of the step, including the first. With 3, tryAgain succeeds
         * from index 0 and 1 and fails from 2, so the step runs three times, each retry after the
         * same delay.
         */
        @NonNull
        public static Constant forConstant(
            int maxNumAttempts,
            float delayBetweenAttemptsInSecs
        ) {
            return new Constant(
                0,
                maxNumAttempts,
                delayBetweenAttemptsInSecs,
                null
            );
        }

        /**
         * Starts at index 0 with a stored delay of 0, which runImpl does not read because the
         * first step runs without waiting. A negative max delay leaves delays uncapped, a random
         * extra of zero or less skips the random draw, and a null maxNumAttempts allows unlimited
         * retries.
         */
        @NonNull
        public static Exponential forExponential(
            float baseDelayInSecs,
            float maxDelayInSecs,
            float maxRandomExtraDelayInSecs,
            @Nullable Integer maxNumAttempts
        ) {
            return new Exponential(
                baseDelayInSecs,
                maxDelayInSecs,
                maxRandomExtraDelayInSecs,
                maxNumAttempts,
                0,
                0.0f,
                null
            );
        }

        /**
         * Converts milliseconds to seconds, so 1500 ms becomes 1.5 s. An absent max interval or
         * random extra becomes -1, which Exponential treats as no cap and no random draw.
         */
        @NonNull
        public static RetryPolicy fromProfile(@NonNull RetryProfile profile) {
            return
                Objects.requireNonNull(
                    profile
                        .fold(
                            constant -> forConstant(
                                constant.getMaxNumAttempts(),
                                constant.getIntervalMillis() / 1000.0f
                            ),
                            backout -> forExponential(
                                backout.getBaseIntervalMillis() / 1000.0f,
                                backout.getMaxIntervalMillis() != null
                                    ? backout.getMaxIntervalMillis() / 1000.0f
                                    : -1.0f,
                                backout.getMaxRandomExtraDelayMillis() != null
                                    ? backout.getMaxRandomExtraDelayMillis() / 1000.0f
                                    : -1.0f,
                                backout.getMaxNumAttempts()
                            )
                        )
                );
        }

        /**
         * Picks a profile in this order: the one retryProfileFn picks from policies; if that is
         * null, the policies' own default override; if that gives nothing, the profile from
         * defaultRetryProfileOverride; and finally the shared default policy. A null policies
         * object or a null supplier simply skips its step.
         */
        @NonNull
        public static RetryPolicy fromRetryPolicies(
            @Nullable RetryPolicies policies,
            @NonNull Function<RetryPolicies, RetryProfile> retryProfileFn,
            @Nullable Supplier<RetryProfile> defaultRetryProfileOverride
        ) {
            return
                OptionalUtils
                    .or(
                        Optional.ofNullable(policies).flatMap(
                            pol -> {
                                var retryProfile = retryProfileFn.apply(pol);
                                return Optional.ofNullable(
                                    retryProfile == null
                                        ? pol.getDefaultRetryProfileOverride()
                                        : retryProfile
                                );
                            }
                        ),
                        () -> Optional
                            .ofNullable(defaultRetryProfileOverride)
                            .flatMap(fn -> Optional.ofNullable(fn.get()))
                    )
                    .map(RetryPolicy::fromProfile)
                    .orElse(DefaultRetryPolicyHolder.INSTANCE);
        }

        protected RetryPolicy(@Nullable Supplier<BillingResult> onExhausted) {
            this.onExhausted = onExhausted;
        }

        @Nullable
        @Override
        Supplier<BillingResult> getOnExhausted() {
            return this.onExhausted;
        }

        /**
         * Fixed-delay policy: every retry waits delayBetweenAttemptsInSecs.
         */
        public final static class Constant extends RetryPolicy {
            private final int attemptIndex;
            private final int maxNumAttempts;
            private final float delayBetweenAttemptsInSecs;

            private Constant(
                int attemptIndex,
                int maxNumAttempts,
                float delayBetweenAttemptsInSecs,
                @Nullable Supplier<BillingResult> onExhausted
            ) {
                super(onExhausted);
                this.attemptIndex = attemptIndex;
                this.maxNumAttempts = maxNumAttempts;
                this.delayBetweenAttemptsInSecs = delayBetweenAttemptsInSecs;
            }

            @Override
            float getTimeoutInSecs() {
                return this.delayBetweenAttemptsInSecs;
            }

            @NonNull
            @Override
            public String toString() {
                return
                    String.format(
                        Locale.getDefault(),
                        "%s (attemptIndex=%d maxNumAttempts=%d delayBetweenAttemptsInSecs=%f)",
                        Constant.class.getSimpleName(),
                        this.attemptIndex,
                        this.maxNumAttempts,
                        this.delayBetweenAttemptsInSecs
                    );
            }

            @NonNull
            @Override
            Optional<IRetryAttempt> tryAgain() {
                // Compared with <, so a maxNumAttempts of 0 or 1 allows no retry at all.
                int nextAttemptIndex = this.attemptIndex + 1;
                return OptionalUtils
                    .of(
                        nextAttemptIndex < this.maxNumAttempts,
                        () -> new Constant(
                            nextAttemptIndex,
                            this.maxNumAttempts,
                            this.delayBetweenAttemptsInSecs,
                            this.getOnExhausted()
                        )
                    );
            }

            @NonNull
            @Override
            public RetryPolicy withOnExhausted(@Nullable Supplier<BillingResult> onExhausted) {
                // Keeps the current index and delay, so an attempt that has already advanced stays
                // where it is.
                return new Constant(
                    this.attemptIndex,
                    this.maxNumAttempts,
                    this.delayBetweenAttemptsInSecs,
                    onExhausted
                );
            }
        }

        /**
         * Policy whose delay grows exponentially with the attempt index, with an optional cap and
         * an optional limit on the number of retries.
         */
        public final static class Exponential extends RetryPolicy {
            private final float baseDelayInSecs;
            private final float maxDelayInSecs;
            private final float maxRandomExtraDelayInSecs;
            @Nullable
            private final Integer maxNumAttempts;
            private final int attemptIndex;
            /**
             * Wait before this attempt, computed by the previous tryAgain.
             */
            private final float nextDelayInSecs;

            private Exponential(
                float baseDelayInSecs,
                float maxDelayInSecs,
                float maxRandomExtraDelayInSecs,
                @Nullable Integer maxNumAttempts,
                int attemptIndex,
                float nextDelayInSecs,
                @Nullable Supplier<BillingResult> onExhausted
            ) {
                super(onExhausted);
                this.baseDelayInSecs = baseDelayInSecs;
                this.maxDelayInSecs = maxDelayInSecs;
                this.maxRandomExtraDelayInSecs = maxRandomExtraDelayInSecs;
                this.maxNumAttempts = maxNumAttempts;
                this.attemptIndex = attemptIndex;
                this.nextDelayInSecs = nextDelayInSecs;
            }

            @Override
            float getTimeoutInSecs() {
                return this.nextDelayInSecs;
            }

            @NonNull
            @Override
            public String toString() {
                return
                    String.format(
                        Locale.getDefault(),
                        "%s (attemptIndex=%d nextDelayInSecs=%f maxNumAttempts=%s maxDelayInSecs=%f maxRandomExtraDelayInSecs=%f)",
                        Exponential.class.getSimpleName(),
                        this.attemptIndex,
                        this.nextDelayInSecs,
                        this.maxNumAttempts != null
                            ? String.valueOf(this.maxNumAttempts)
                            : "<unlimited>",
                        this.maxDelayInSecs,
                        this.maxRandomExtraDelayInSecs
                    );
            }

            @NonNull
            @Override
            Optional<IRetryAttempt> tryAgain() {
                // The index of the attempt that tryAgain is about to produce.
                int
                    nextAttemptIndex =
                    this.attemptIndex + 1;
                // Compared with >, so maxNumAttempts counts retries after the first run: with 3,
                // indexes 1 to 3 are produced and the step runs up to four times.
                if (this.maxNumAttempts != null && nextAttemptIndex > this.maxNumAttempts)
                    return Optional.empty();

                // A random draw of up to maxRandomExtraDelayInSecs, skipped when that setting is
                // zero or negative, such as the -1 from fromProfile.
                float
                    maxDelayRandomizer =
                    this.maxRandomExtraDelayInSecs > 0.0f
                        ? MiscUtils.randomInclusive(this.maxRandomExtraDelayInSecs)
                        : 0.0f;
                // The delay is base times e to the power of the current index, taken before the
                // increment, and capped by maxDelayInSecs unless that is negative. With base 0.5
                // and max 3: index 0 gives 0.5, index 1 about 1.359, and index 2 about 3.69, which
                // is capped to 3.0.
                float delayInSecs;
                // If we have a max delay bound and we're already
                // at that delay, keep re-using it.
                if (this.maxDelayInSecs + maxDelayRandomizer > 0.0f
                    && this.nextDelayInSecs >= this.maxDelayInSecs) {
                    delayInSecs = this.maxDelayInSecs;
                } else delayInSecs = (float)
                    (this.maxDelayInSecs < 0.0f
                        ? this.baseDelayInSecs * Math.exp(this.attemptIndex)
                        : Math.min(
                            this.baseDelayInSecs * Math.exp(this.attemptIndex),
                            this.maxDelayInSecs
                        ));

                // The next attempt keeps every setting and the onExhausted supplier; only the
                // index and the delay change.
                return
                    Optional
                        .of(
                            new Exponential(
                                this.baseDelayInSecs,
                                this.maxDelayInSecs,
                                this.maxRandomExtraDelayInSecs,
                                this.maxNumAttempts,
                                nextAttemptIndex,
                                delayInSecs,
                                this.getOnExhausted()
                            )
                        );
            }

            @NonNull
            @Override
            public RetryPolicy withOnExhausted(@Nullable Supplier<BillingResult> onExhausted) {
                return new Exponential(
                    this.baseDelayInSecs,
                    this.maxDelayInSecs,
                    this.maxRandomExtraDelayInSecs,
                    this.maxNumAttempts,
                    this.attemptIndex,
                    this.nextDelayInSecs,
                    onExhausted
                );
            }
        }
    }

    /**
     * What a step returns on the Left to steer the scheduler: TryAgain asks for another attempt,
     * and Terminate stops the run with an optional message.
     */
    public static abstract class Action {
        @NonNull
        public static Terminate forTerminate() {
            return Terminate.getInstance();
        }

        /**
         * Only cause.message is passed on.
         */
        @NonNull
        public static Terminate forTerminate(@NonNull Error cause) {
            return forTerminate(cause.message);
        }

        /**
         * Always creates a new object; forTerminate() with no argument returns the shared instance
         * that has no message.
         */
        @NonNull
        public static Terminate forTerminate(@NonNull String message) {
            return new Terminate(message);
        }

        @NonNull
        public static TryAgain forTryAgain() {
            return TryAgain.getInstance();
        }

        /**
         * Stateless, so one shared instance serves every request.
         */
        public final static class TryAgain extends Action {
            @NonNull
            private static final TryAgain INSTANCE = new TryAgain();

            static TryAgain getInstance() {
                return INSTANCE;
            }
        }

        /**
         * A message carried here becomes the Terminated failure's message through
         * Failure.Terminated.of.
         */
        public final static class Terminate extends Action {
            @NonNull
            private static final Terminate INSTANCE = new Terminate();

            static Terminate getInstance() {
                return INSTANCE;
            }

            @Nullable
            private final String message;

            private Terminate() {
                this(null);
            }

            private Terminate(@Nullable String message) {
                this.message = message;
            }

            @NonNull
            public Optional<String> getMessage() {
                return Optional.ofNullable(this.message);
            }
        }
    }

    /**
     * The four ways a run can end without a value. toBillingResult maps each one: Aborted uses its
     * Error's own conversion, and Exhausted uses its override, or code 6 with "Exhausted all
     * retries". Terminated gives code 6 with its message, or "Terminated" when there is none, and
     * Cancelled maps to USER_CANCELED.
     */
    public static abstract class Failure {
        @NonNull
        public BillingResult toBillingResult() {
            return fold(
                aborted -> aborted.error.toBillingResult(),
                exhausted ->
                    exhausted
                        .getBillingResultOverride()
                        .orElse(BillingResult.create(6, "Exhausted all retries")),
                terminated ->
                    BillingResult
                        .create(
                            6,
                            terminated.toString()
                        ),
                cancelled -> BillingResultHelper.USER_CANCELED
            );
        }

        /**
         * Dispatches with instanceof in the order Aborted, Exhausted, Terminated; anything else is
         * cast to Cancelled.
         */
        public <T> T fold(
            @NonNull Function<Aborted, T> fnAborted,
            @NonNull Function<Exhausted, T> fnExhausted,
            @NonNull Function<Terminated, T> fnTerminated,
            @NonNull Function<Cancelled, T> fnCancelled
        ) {
            if (this instanceof Aborted)
                return fnAborted.apply((Aborted) this);
            else if (this instanceof Exhausted)
                return
                    fnExhausted
                        .apply((Exhausted) this);
            else if (this instanceof Terminated) {
                return
                    fnTerminated
                        .apply((Terminated) this);
            }
            return
                fnCancelled
                    .apply((Cancelled) this);
        }

        public static final class Aborted extends Failure {
            @NonNull
            public final Error error;

            Aborted(@NonNull Error error) {
                this.error = error;
            }

            @NonNull
            @Override
            public String toString() {
                return "Aborted: " + this.error;
            }
        }

        /**
         * runImpl always uses the single instance from the holder below.
         */
        public static final class Cancelled extends Failure {
            private static final class InstanceHolder {
                @NonNull
                public static final Cancelled INSTANCE = new Cancelled();
            }
        }

        /**
         * getInstance returns a shared instance with no override.
         */
        public static final class Exhausted extends Failure {
            @NonNull
            public static Exhausted getInstance() {
                return InstanceHolder.instance;
            }

            @Nullable
            private final BillingResult billingResultOverride;

            private Exhausted(@Nullable BillingResult billingResultOverride) {
                this.billingResultOverride = billingResultOverride;
            }

            @NonNull
            Optional<BillingResult> getBillingResultOverride() {
                return Optional.ofNullable(this.billingResultOverride);
            }

            /**
             * Returns a new object and leaves the shared instance untouched, so one run's override
             * never shows up in another run's result.
             */
            @NonNull
            public Exhausted withBillingResultOverride(@Nullable BillingResult billingResultOverride) {
                return
                    new Exhausted(billingResultOverride);
            }

            @NonNull
            @Override
            public String toString() {
                return "Exhausted";
            }

            private static final class InstanceHolder {
                @NonNull
                public static final Exhausted
                    instance =
                    new Exhausted(null);
            }
        }

        public static final class Terminated extends Failure {
            @NonNull
            public static Terminated getDefault() {
                return DefaultInstanceHolder.INSTANCE;
            }

            /**
             * A present message creates a new Terminated; an absent one returns the shared
             * default.
             */
            @NonNull
            public static Terminated of(@NonNull Action.Terminate action) {
                return
                    OptionalUtils
                        .fold(
                            action.getMessage(),
                            Terminated::new,
                            Terminated::getDefault
                        );
            }

            @Nullable
            private final String message;

            private Terminated() {
                this(null);
            }

            private Terminated(@Nullable String message) {
                this.message = message;
            }

            /**
             * Filtered through NonEmptyString, so a message it rejects reads as absent and
             * toString falls back to "Terminated".
             */
            @NonNull
            public Optional<String> getMessage() {
                return
                    NonEmptyString
                        .of(this.message)
                        .map(NonEmptyString::getString);
            }

            @NonNull
            @Override
            public String toString() {
                return this.getMessage().orElse("Terminated");
            }

            private final static class DefaultInstanceHolder {
                @NonNull
                public static final Terminated
                    INSTANCE =
                    new Terminated();
            }
        }
    }
}
