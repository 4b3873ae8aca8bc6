package com.privonor.android.mobile;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Contract;

/**
 * Helpers that chain CompletableFuture results, mostly holding an Either whose Left short-circuits
 * the chain. Every step uses the async variants, so callbacks never run on the completing thread.
 * A null executor means the default async pool of CompletableFuture.
 */
final class FutureUtils {
    /**
     * Shared already-completed instance. Callers must not complete or obtrude a value on it, since
     * every caller gets the same object.
     */
    @NonNull
    private static final CompletableFuture<Boolean> COMPLETABLE_FUTURE_TRUE =
        CompletableFuture.completedFuture(true);

    @NonNull
    private static final CompletableFuture<Boolean> COMPLETABLE_FUTURE_FALSE =
        CompletableFuture.completedFuture(false);

    @NonNull
    public static<A,B> CompletableFuture<Either<A,List<B>>>
        append(
            @NonNull CompletableFuture<Either<A,List<B>>> appendList,
            @NonNull CompletableFuture<Either<A,B>> appendValue,
            @Nullable ExecutorService executorService)
    {
        // If appendList holds a Left, that Left is returned and appendValue's outcome is ignored;
        // otherwise a Left from appendValue wins. Both futures are already running, so this only
        // orders their results. E.g. Right([a]) plus Right(b) gives Right([a, b]).
        return flatMapRight(appendList, list -> {
            return mapRight(appendValue, value -> ListUtils.append(list, value), executorService);
        }, executorService);
    }

    public static<B> void completeAsError(
        @NonNull CompletableFuture<Either<Error,B>> future,
        @NonNull String message,
        @Nullable Throwable error)
    {
        completeAsLeft(future, Error.forThrowable(message, error));
    }

    public static<B> void completeAsError(
        @NonNull CompletableFuture<Either<Error,B>> future,
        @NonNull String message)
    {
        completeAsLeft(future, Error.forMessage(message));
    }

    public static <A,B> void completeAsLeft(
        @NonNull CompletableFuture<Either<A,B>> future,
        @NonNull A value)
    {
        // complete() has no effect on a future that is already done, so the first completion wins.
        future.complete(Either.left(value));
    }

    public static <A,B> void completeAsRight(
        @NonNull CompletableFuture<Either<A,B>> future,
        @NonNull B value)
    {
        future.complete(Either.right(value));
    }

    /**
     * @return An instance that is already completed as {@code false}.
     */
    @NonNull
    public static CompletableFuture<Boolean> completedAsFalse() {
        return COMPLETABLE_FUTURE_FALSE;
    }

    /**
     * @return A new instance that is already completed as a Left {@code value}.
     */
    @NonNull
    @Contract
    public static <A,B> CompletableFuture<Either<A,B>> completedAsLeft(@NonNull A value) {
        return CompletableFuture.completedFuture(Either.left(value));
    }

    /**
     * @return A new instance that is already completed as a Right {@code value}.
     */
    @NonNull
    @Contract
    public static <A,B> CompletableFuture<Either<A,B>> completedAsRight(@NonNull B value) {
        return CompletableFuture.completedFuture(Either.right(value));
    }

    /**
     * @return An instance that is already completed as {@code true}.
     */
    @NonNull
    public static CompletableFuture<Boolean> completedAsTrue() {
        return COMPLETABLE_FUTURE_TRUE;
    }

    @NonNull
    public static<A,B> CompletableFuture<Either<A,List<B>>>
        concat(
            @NonNull CompletableFuture<Either<A,List<B>>> leftList,
            @NonNull CompletableFuture<Either<A,List<B>>> rightList,
            @Nullable ExecutorService executorService)
    {
        // A Left in leftList takes precedence over a Left in rightList. E.g. Right([a]) and
        // Right([b, c]) give Right([a, b, c]).
        return flatMapRight(leftList, leftValues -> {
            return mapRight(rightList, rightValues -> ListUtils.concat(leftValues, rightValues), executorService);
        }, executorService);
    }

    /**
     * Drops the left result, converting it to a {@link Void} {@link Either}.
     * Useful when you want to forget the left part of a composed {@link CompletionStage}.
     * @return An {@link Either} containing no data on the left side.
     */
    @NonNull
    public static <A,B> CompletableFuture<Either<Void,B>>
        dropLeft(
            @NonNull CompletableFuture<Either<A,B>> future,
            @Nullable ExecutorService executorService)
    {
        return map(future, either -> {
            return either.flatMapLeft(left -> Either.leftUnit());
        }, executorService);
    }

    /**
     * Drops the right result, converting it to a {@link Void} {@link Either}.
     * Useful when you want to forget the right part of a composed {@link CompletionStage}.
     * @return An {@link Either} containing no data on the right side.
     */
    @NonNull
    public static <A,B> CompletableFuture<Either<A,Void>>
        dropRight(
            @NonNull CompletableFuture<Either<A,B>> future,
            @Nullable ExecutorService executorService)
    {
        return map(future, either -> {
            return either.flatMapRight(right -> Either.rightUnit());
        }, executorService);
    }

    /**
     * Chains the future returned by {@code mapper} after the given one.
     * @return The {@link CompletableFuture} instance that the function returns.
     */
    @NonNull
    public static<T,U> CompletableFuture<U>
        flatMap(
            @NonNull CompletableFuture<T> future,
            @NonNull Function<T,CompletableFuture<U>> mapper)
    {
        return flatMap(future, mapper, null);
    }

    /**
     * Chains the future returned by {@code mapper} after the given one.
     * @return The {@link CompletableFuture} instance that the function returns.
     */
    @NonNull
    public static<T,U> CompletableFuture<U>
        flatMap(
            @NonNull CompletableFuture<T> future,
            @NonNull Function<T,CompletableFuture<U>> mapper,
            @Nullable ExecutorService executorService)
    {
        if (executorService != null) {
            // If the source future fails, mapper is skipped and the failure carries through to the
            // returned future.
            return future.thenComposeAsync(mapper, executorService);
        } else {
            return future.thenComposeAsync(mapper);
        }
    }

    /**
     * Monadic bind over the left side of an {@link Either}.
     * @return A new {@link Either} value that may contain transformed values.
     */
    @NonNull
    public static<A,B,A1> CompletableFuture<Either<A1,B>>
    flatMapLeft(
        @NonNull CompletableFuture<Either<A,B>> future,
        @NonNull Function<A,CompletableFuture<Either<A1,B>>> mapper)
    {
        return flatMapLeft(future, mapper, null);
    }

    /**
     * Monadic bind over the left side of an {@link Either}.
     * @return A new {@link Either} value that may contain transformed values.
     */
    @NonNull
    public static<A,B,A1> CompletableFuture<Either<A1,B>>
        flatMapLeft(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<A,CompletableFuture<Either<A1,B>>> mapper,
            @Nullable ExecutorService executorService)
    {
        return flatMap(future, either -> {
            // A Right is re-wrapped in an already-completed future, so mapper runs only for a Left
            // and the Right value passes through unchanged.
            return either.fold(mapper, FutureUtils::completedAsRight);
        }, executorService);
    }

    /**
     * Monadic bind over the right side of an {@link Either}.
     * @return A new {@link Either} value that may contain transformed values.
     */
    @NonNull
    public static<A,B,B1> CompletableFuture<Either<A,B1>>
        flatMapRight(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<B,CompletableFuture<Either<A,B1>>> mapper)
    {
        return flatMapRight(future, mapper, null);
    }

    /**
     * Monadic bind over the right side of an {@link Either}.
     * @return A new {@link Either} value that may contain transformed values.
     */
    @NonNull
    public static<A,B,B1> CompletableFuture<Either<A,B1>>
        flatMapRight(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<B,CompletableFuture<Either<A,B1>>> mapper,
            @Nullable ExecutorService executorService)
    {
        return flatMap(future, either -> {
            // Mirror of flatMapLeft: a Left is re-wrapped in an already-completed future, and
            // mapper runs only for a Right value.
            return either.fold(FutureUtils::completedAsLeft, mapper);
        }, executorService);
    }

    /**
     * Monadic bind, that is also an alias of flatMap.
     * This is a special variant for {@link Optional}.
     * @return A new {@link Optional} value that may contain transformed values.
     */
    @NonNull
    public static<T,U> CompletableFuture<Optional<U>>
        flatMapT(
            @NonNull CompletableFuture<Optional<T>> future,
            @NonNull Function<T,CompletableFuture<Optional<U>>> mapper)
    {
        return flatMapT(future, mapper, null);
    }

    /**
     * Monadic bind, that is also an alias of flatMap.
     * This is a special variant for {@link Optional}.
     * @return A new {@link Optional} value that may contain transformed values.
     */
    @NonNull
    public static<T,U> CompletableFuture<Optional<U>>
        flatMapT(
            @NonNull CompletableFuture<Optional<T>> future,
            @NonNull Function<T,CompletableFuture<Optional<U>>> mapper,
            @Nullable ExecutorService executorService)
    {
        return flatMap(future, optional -> {
            // An empty Optional yields an already-completed empty Optional.
            return OptionalUtils.fold(optional, mapper, () -> {
                return CompletableFuture.completedFuture(Optional.empty());
            });
        }, executorService);
    }

    /**
     * Executes either the given {@code onLeft} or {@code onRight} function.
     * @return The result of either function.
     */
    public static<A, B, U> CompletableFuture<U>
        fold(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<A,? extends U> onLeft,
            @NonNull Function<B,? extends U> onRight)
    {
        return fold(future, onLeft, onRight, null);
    }

    /**
     * Executes either the given {@code onLeft} or {@code onRight} function.
     * @return The result of either function.
     */
    public static<A, B, U> CompletableFuture<U>
        fold(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<A,? extends U> onLeft,
            @NonNull Function<B,? extends U> onRight,
            @Nullable ExecutorService executorService)
    {
        return map(future, either -> either.fold(onLeft, onRight), executorService);
    }

    /**
     * Runs {@code consumer} with the value of {@code completable} once it is completed.
     */
    public static<T> void ifCompleted(
            @NonNull CompletableFuture<T> completable,
            @NonNull Consumer<? super T> consumer)
    {
        ifCompleted(completable, consumer, null);
    }

    /**
     * Runs {@code consumer} with the value of {@code completable} once it is completed.
     */
    public static<T> void ifCompleted(
            @NonNull CompletableFuture<T> completable,
            @NonNull Consumer<? super T> consumer,
            @Nullable ExecutorService executorService)
    {
        if (executorService != null) {
            // If completable completes exceptionally, consumer is not called. The stage returned
            // here is discarded, so an exception thrown by consumer is not reported anywhere.
            completable.thenAcceptAsync(consumer, executorService);
        } else {
            completable.thenAcceptAsync(consumer);
        }
    }

    /**
     * Runs {@code consumer} with the Left value of {@code result} once it is completed as Left.
     */
    public static<A,B> void ifLeft(
        @NonNull CompletableFuture<Either<A,B>> result,
        @NonNull Consumer<? super A> consumer)
    {
        ifLeft(result, consumer, null);

    }

    /**
     * Runs {@code consumer} with the Left value of {@code result} once it is completed as Left.
     */
    public static<A,B> void ifLeft(
        @NonNull CompletableFuture<Either<A,B>> result,
        @NonNull Consumer<? super A> consumer,
            @Nullable ExecutorService executorService)
    {
        if (executorService != null) {
            // Same rules as ifCompleted: nothing runs when result fails, and exceptions from
            // consumer are dropped with the discarded stage.
            result.thenAcceptAsync((either) -> either.ifLeft(consumer), executorService);
        } else {
            result.thenAcceptAsync((either) -> either.ifLeft(consumer));
        }
    }

    /**
     * Runs {@code consumer} with the Right value of {@code result} once it is completed as Right.
     */
    public static<A,B> void ifRight(
        @NonNull CompletableFuture<Either<A,B>> result,
        @NonNull Consumer<? super B> consumer)
    {
        ifRight(result, consumer, null);
    }

    /**
     * Runs {@code consumer} with the Right value of {@code result} once it is completed as Right.
     */
    public static<A,B> void ifRight(
        @NonNull CompletableFuture<Either<A,B>> result,
        @NonNull Consumer<? super B> consumer,
            @Nullable ExecutorService executorService)
    {
        if (executorService != null) {
            result.thenAcceptAsync((either) -> either.ifRight(consumer), executorService);
        } else {
            result.thenAcceptAsync((either) -> either.ifRight(consumer));
        }
    }

    /**
     * Joins several futures - combines a list of future values into a single future value
     * that contains every value of the list in the same order as they have been passed.
     *
     * Remember that nested lists will keep their structure!
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,List<B>>>
        join(
            @NonNull List<CompletableFuture<Either<A,B>>> futures,
            @Nullable ExecutorService executorService)
    {
        // The identity is an already-completed Right empty list, so an empty input gives
        // Right([]). The accumulator appends in list order, and the first Left in that order wins.
        // The combiner is used only by a parallel stream. The futures are already running; reduce
        // only chains their results.
        return futures.stream()
            .reduce(FutureUtils.<A,List<B>>completedAsRight(Collections.emptyList()),
                (ea1, ea2) -> append(ea1, ea2, executorService),
                (ea1, ea2) -> concat(ea1, ea2, executorService));
    }

    /**
     * Combines the Right values of two futures into a list of both values.
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,List<B>>>
        join(
            @NonNull CompletableFuture<Either<A,B>> futureLeft,
            @NonNull CompletableFuture<Either<A,B>> futureRight,
            @Nullable ExecutorService executorService)
    {
        // A Left in futureLeft wins over one in futureRight. E.g. Right(a) and Right(b) give
        // Right([a, b]).
        return flatMapRight(futureLeft, left -> {
            return mapRight(futureRight, right -> {
                return PairLists.asList(left, right);
            }, executorService);
        }, executorService);
    }

    /**
     * Applies {@code mapper} to the value of the given future.
     * @return A new {@link CompletableFuture} with the transformed value.
     */
    @NonNull
    public static<T,U> CompletableFuture<U>
    map(
            @NonNull CompletableFuture<T> future,
            @NonNull Function<T,U> mapper)
    {
        return map(future, mapper, null);
    }

    /**
     * Applies {@code mapper} to the value of the given future.
     * @return A new {@link CompletableFuture} with the transformed value.
     */
    @NonNull
    public static<T,U> CompletableFuture<U>
        map(
            @NonNull CompletableFuture<T> future,
            @NonNull Function<T,U> mapper,
            @Nullable ExecutorService executorService)
    {
        if (executorService != null) {
            // If the source future fails, mapper is skipped and the failure carries through to the
            // returned future.
            return future.thenApplyAsync(mapper, executorService);
        } else {
            return future.thenApplyAsync(mapper);
        }
    }

    /**
     * This is like a {@link #map} function, but for {@link Either}.
     * It transforms both - {@code left} and {@code right} - sides of an {@code Either<A,B>} instance.
     * @return A new {@link Either} value that contains transformed values.
     */
    @NonNull
    public static<A,B,A1,B1> CompletableFuture<Either<A1,B1>>
        mapBoth(
            @NonNull CompletableFuture<Either<A,B>> either,
            @NonNull Function<A,A1> onLeft,
            @NonNull Function<B,B1> onRight,
            @NonNull ExecutorService executorService)
    {
        // Unlike the other helpers, this one needs a non-null executor, because thenApplyAsync
        // rejects a null executor with NullPointerException.
        return either.thenApplyAsync(e -> e.mapBoth(onLeft, onRight), executorService);
    }

    /**
     * This is like a {@link #map} function, but for {@link Either}.
     * It transforms the {@code left} side of an {@code Either<A,B>} instance.
     * @return A new {@link Either} value that contains transformed values.
     */
    @NonNull
    public static<A,B,A1> CompletableFuture<Either<A1,B>>
        mapLeft(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<A,A1> mapper)
    {
        return mapLeft(future, mapper, null);
    }

    /**
     * This is like a {@link #map} function, but for {@link Either}.
     * It transforms the {@code left} side of an {@code Either<A,B>} instance.
     * @return A new {@link Either} value that contains transformed values.
     */
    @NonNull
    public static<A,B,A1> CompletableFuture<Either<A1,B>>
        mapLeft(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<A,A1> mapper,
            @Nullable ExecutorService executorService)
    {
        return map(future, either -> {
            return either.mapLeft(mapper);
        }, executorService);
    }

    /**
     * This is like a {@link #map} function, but for {@link Either}.
     * It transforms the {@code right} side of an {@code Either<A,B>} instance.
     * @return A new {@link Either} value that contains transformed values.
     */
    @NonNull
    public static<A,B,B1> CompletableFuture<Either<A,B1>>
        mapRight(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<B,B1> mapper)
    {
        return mapRight(future, mapper, null);
    }

    /**
     * This is like a {@link #map} function, but for {@link Either}.
     * It transforms the {@code right} side of an {@code Either<A,B>} instance.
     * @return A new {@link Either} value that contains transformed values.
     */
    @NonNull
    public static<A,B,B1> CompletableFuture<Either<A,B1>>
        mapRight(
            @NonNull CompletableFuture<Either<A,B>> future,
            @NonNull Function<B,B1> mapper,
            @Nullable ExecutorService executorService)
    {
        return map(future, either -> {
            return either.mapRight(mapper);
        }, executorService);
    }

    /**
     * This is like a {@link #map} function, but for {@link Optional} values.
     * @return A new {@link Optional} value that may contain transformed values.
     */
    @NonNull
    public static<T,U> CompletableFuture<Optional<U>>
    mapT(
        @NonNull CompletableFuture<Optional<T>> future,
        @NonNull Function<T,U> mapper)
    {
        return mapT(future, mapper, null);
    }

    /**
     * This is like a {@link #map} function, but for {@link Optional} values.
     * @return A new {@link Optional} value that may contain transformed values.
     */
    @NonNull
    public static<T,U> CompletableFuture<Optional<U>>
        mapT(
            @NonNull CompletableFuture<Optional<T>> future,
            @NonNull Function<T,U> mapper,
            @Nullable ExecutorService executorService)
    {
        return flatMapT(future, (value) -> {
            // Optional.of rejects null, so a mapper returning null completes the result
            // exceptionally with NullPointerException.
            return CompletableFuture.completedFuture(Optional.of(mapper.apply(value)));
        }, executorService);
    }

    /**
     * Runs the given function for all items at once and joins the results.
     *
     * @param items The items that will be processed.
     * @param function The function that will process a single item.
     * @return An {@link Either} containing a list of all processed values.
     */
    @NonNull
    public static<A,B,C> CompletableFuture<Either<A,List<B>>>
        parallel(
            @NonNull Collection<C> items,
            @NonNull Function<C,CompletableFuture<Either<A,B>>> function,
            @Nullable ExecutorService executorService)
    {
        // Collecting to a list applies function to every item before joining, so all operations
        // start at once. The results keep the collection's iteration order.
        final List<CompletableFuture<Either<A,B>>> futureList = items.stream()
            .map(function)
            .collect(Collectors.toList());
        return join(futureList, executorService);
    }

    /**
     * A simple asynchronous retry wrapper for {@link CompletionStage CompletionStage&lt;T&gt;}.
     * This function returns an {@link Either} value with 2 possible values -
     * {@link BillingResult} for the left side and {@code T} for the right one.
     * If a specific {@link BillingResult} was returned while running an asynchronous operation,
     * then the Left value will contain this exact {@link BillingResult} value.
     * Otherwise, an unspecific result will be returned.
     */
    @AnyThread
    @NonNull
    static <T> CompletableFuture<Either<BillingResult,T>>
        runWithRetry(
            @NonNull Supplier<CompletableFuture<Either<BillingResult,T>>> supplier,
            @Nullable AsyncRetryScheduler.Canceller canceller,
            @Nullable ExecutorService executorService)
    {
        return runWithRetry(supplier, null, canceller, executorService);
    }

    /**
     * A simple asynchronous retry wrapper for {@link CompletionStage CompletionStage&lt;T&gt;}.
     * This function returns an {@link Either} value with 2 possible values -
     * {@link BillingResult} for the left side and {@code T} for the right one.
     * If a specific {@link BillingResult} was returned while running an asynchronous operation,
     * then the Left value will contain this exact {@link BillingResult} value.
     * Otherwise, an unspecific result will be returned.
     */
    @AnyThread
    @NonNull
    static <T> CompletableFuture<Either<BillingResult,T>>
        runWithRetry(
            @NonNull Supplier<CompletableFuture<Either<BillingResult,T>>> supplier,
            @Nullable AsyncRetryScheduler.RetryPolicy policy,
            @Nullable AsyncRetryScheduler.Canceller canceller,
            @Nullable ExecutorService executorService)
    {
        // Holds the last Left from supplier across attempts. It is an AtomicReference because
        // attempts may complete on different threads.
        final AtomicReference<BillingResult> resultContainer = new AtomicReference<>();
        return map(AsyncRetryScheduler.run(policy, canceller, () -> {
            return flatMap(supplier.get(), (eitherResult) -> {
                // A Left is logged and recorded, then turned into a scheduler action: a
                // recoverable result is tried again, any other result stops the retries.
                return eitherResult.fold((badResult) -> {
                    Logger.errorD(badResult.toString());
                    resultContainer.set(badResult);
                    return FutureUtils.completedAsLeft(
                        badResult.isRecoverable()
                            ? AsyncRetryScheduler.Action.forTryAgain()
                            : AsyncRetryScheduler.Action.forTerminate());
                }, (ignored) -> {
                    // The whole Either is passed as the Right value, so the final step unwraps it
                    // unchanged.
                    return FutureUtils.completedAsRight(eitherResult);
                });
            }, executorService);
        }), (eitherResult) -> {
            // When the scheduler gives up, the recorded BillingResult is preferred. The
            // scheduler's own failure is converted only when no attempt produced a Left, e.g. when
            // cancelled before any result.
            return eitherResult.getRightOr((failureResult) -> {
                final BillingResult result = resultContainer.get();
                return Either.left(result == null ? failureResult.toBillingResult() : result);
            });
        }, executorService);
    }

    /**
     * A simple asynchronous retry wrapper for {@link CompletionStage CompletionStage&lt;T&gt;}.
     * This function returns an {@link Either} value with 2 possible values -
     * {@link BillingResult} for the left side and {@code T} for the right one.
     * If a specific {@link BillingResult} was returned while running an asynchronous operation,
     * then the Left value will contain this exact {@link BillingResult} value.
     * Otherwise, an unspecific result will be returned.
     */
    @AnyThread
    @NonNull
    static <T> CompletableFuture<Either<BillingResult,T>>
        runWithRetry(
            @NonNull Supplier<CompletableFuture<Either<BillingResult,T>>> supplier,
            @Nullable AsyncRetryScheduler.RetryPolicy policy,
            @Nullable ExecutorService executorService)
    {
        return runWithRetry(supplier, policy, null, executorService);
    }

    /**
     * A simple asynchronous retry wrapper for {@link CompletionStage CompletionStage&lt;T&gt;}.
     * This function returns an {@link Either} value with 2 possible values -
     * {@link BillingResult} for the left side and {@code T} for the right one.
     * If a specific {@link BillingResult} was returned while running an asynchronous operation,
     * then the Left value will contain this exact {@link BillingResult} value.
     * Otherwise, an unspecific result will be returned.
     */
    @AnyThread
    @NonNull
    static <T> CompletableFuture<Either<BillingResult,T>>
        runWithRetry(
            @NonNull Supplier<CompletableFuture<Either<BillingResult,T>>> supplier,
            @Nullable ExecutorService executorService)
    {
        return runWithRetry(supplier, null, null, executorService);
    }

    /**
     * The actual sequencing operation - all operations start in parallel, but their order
     * is preserved when aggregating the results.
     *
     * Remember that nested lists will keep their structure!
     *
     * @return An {@link Either} containing a list of processed values.
     */
    @NonNull
    public static<A,B,C> CompletableFuture<Either<A,List<B>>>
        sequence(
            @NonNull Collection<C> values,
            @NonNull Function<C,CompletableFuture<Either<A,B>>> function,
            @Nullable ExecutorService executorService)
    {
        // function is applied to each value while reduce walks the collection, so every operation
        // starts immediately in iteration order without waiting for earlier ones. append then
        // keeps the results in that order. An empty collection gives Right([]).
        return values.stream()
            .reduce(FutureUtils.<A,List<B>>completedAsRight(Collections.emptyList()),
                (future, value) -> append(future, function.apply(value), executorService),
                (future1, future2) -> concat(future1, future2, executorService));
    }

    /**
     * Completes as a Left value holding the future's value if {@code leftFilter} accepts it,
     * otherwise as a Right value from {@code rightSupplier}.
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,B>>
        toLeft(
            @NonNull CompletableFuture<A> future,
            @NonNull Function<? super A,Boolean> leftFilter,
            @NonNull Supplier<? extends B> rightSupplier)
    {
        return toLeft(future, leftFilter, rightSupplier, null);
    }

    /**
     * Completes as a Left value holding the future's value if {@code leftFilter} accepts it,
     * otherwise as a Right value from {@code rightSupplier}.
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,B>>
        toLeft(
            @NonNull CompletableFuture<A> future,
            @NonNull Function<? super A,Boolean> leftFilter,
            @NonNull Supplier<? extends B> rightSupplier,
            @Nullable ExecutorService executorService)
    {
        return map(future, (result) -> {
            // The filter's Boolean is unboxed, so a null from leftFilter fails the future with
            // NullPointerException. rightSupplier is called only when the filter rejects the
            // value.
            final boolean passesLeftFilter = leftFilter.apply(result);
            if (passesLeftFilter) {
                return Either.left(result);
            } else {
                return Either.right(rightSupplier.get());
            }
        }, executorService);
    }

    /**
     * Completes as a Right value holding the future's value if {@code rightFilter} accepts it,
     * otherwise as a Left value from {@code leftSupplier}.
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,B>>
        toRight(
            @NonNull CompletableFuture<B> future,
            @NonNull Function<? super B,Boolean> rightFilter,
            @NonNull Supplier<? extends A> leftSupplier)
    {
        return toRight(future, rightFilter, leftSupplier, null);
    }

    /**
     * Completes as a Right value holding the future's value if {@code rightFilter} accepts it,
     * otherwise as a Left value from {@code leftSupplier}.
     */
    @NonNull
    public static<A,B> CompletableFuture<Either<A,B>>
        toRight(
            @NonNull CompletableFuture<B> future,
            @NonNull Function<? super B,Boolean> rightFilter,
            @NonNull Supplier<? extends A> leftSupplier,
            @Nullable ExecutorService executorService)
    {
        return map(future, (result) -> {
            // As in toLeft, a null from rightFilter fails the future with NullPointerException,
            // and leftSupplier runs only when the filter rejects the value.
            final boolean passesLeftFilter = rightFilter.apply(result);
            if (passesLeftFilter) {
                return Either.right(result);
            } else {
                return Either.left(leftSupplier.get());
            }
        }, executorService);
    }

    /**
     * Fire-and-forget form of fold. Nothing is returned, so a failure of future is not observed
     * here.
     */
    public static <A,B> void voidFold(
        @NonNull CompletableFuture<Either<A,B>> future,
        @NonNull Consumer<? super A> onLeft,
        @NonNull Consumer<? super B> onRight)
    {
        voidFold(future, onLeft, onRight, null);
    }

    /**
     * Executes either the given {@code onLeft} or {@code onRight} function.
     * The functions will return no values.
     */
    public static <A,B> void voidFold(
        @NonNull CompletableFuture<Either<A,B>> future,
        @NonNull Consumer<? super A> onLeft,
        @NonNull Consumer<? super B> onRight,
        @Nullable ExecutorService executorService)
    {
        // Nothing waits on or inspects the stage from ifCompleted, so an exception thrown by
        // either consumer is lost.
        ifCompleted(future, result -> result.voidFold(onLeft, onRight), executorService);
    }
}
