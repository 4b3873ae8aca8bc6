/*
 * Collects a list by requesting pages through a caller-supplied callback and chaining the futures.
 * The public fetch starts at offset 0 with a page size of min(maxItemCount, 50). The private fetch
 * appends each page and asks for the next one at offset + limit for as long as pages come back
 * full. maxItemCount only sets the page size. With 120, pages (0,50), (50,50) and (100,50) are
 * requested, and a third page of 20 items ends the fetch with 120 items.
 */
package com.privonor.android.mobile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

final class PagedFetcher {
    public static final int MAX_ITEM_COUNT_PER_PAGE = 50;

    /**
     * The accumulator is changed in place with addAll. On the first page, the callback's own list
     * becomes the accumulator, so that list must be mutable.
     */
    private static <T> CompletableFuture<FetchResult<T>> fetch(
        int offset,
        int limit,
        @NonNull ExecutorService flatMapExecutor,
        @NonNull ICallback<T> callback,
        @Nullable List<T> accumulator
    ) {
        // The callback that picks the next step runs on flatMapExecutor.
        return FutureUtils.flatMap(
            callback.onFetch(offset, limit),
            result -> OptionalUtils.fold(result.getItems(),
                items -> {
                    final var accumulatorAndItems = Optional.of(
                        OptionalUtils.fold(
                            Optional.ofNullable(accumulator),
                            (nested_accumulator) -> {
                                nested_accumulator.addAll(items);
                                return nested_accumulator;
                            },
                            () -> items
                        )
                    );
                    // A page shorter than the limit is the last one.
                    if (limit <= 0 || items.size() < limit) {
                        return CompletableFuture.completedFuture(FetchResult.forFinished(accumulatorAndItems.orElse(null)));
                    } else {
                        return fetch(
                            offset + limit,
                            limit,
                            flatMapExecutor,
                            callback,
                            accumulatorAndItems.orElse(null)
                        );
                    }
                },
                () -> CompletableFuture.completedFuture(FetchResult.forFinished(Optional.ofNullable(accumulator).orElse(null)))
            ),
            flatMapExecutor
        );
    }

    @NonNull
    public static <T> CompletableFuture<Optional<List<T>>> fetch(int maxItemCount, @NonNull ExecutorService flatMapExecutor, @NonNull ICallback<T> callback) {
        return FutureUtils.map(
            fetch(
                0,
                Math.min(maxItemCount, MAX_ITEM_COUNT_PER_PAGE),
                flatMapExecutor,
                callback,
                null
            ),
            FetchResult::getItems,
            flatMapExecutor
        );
    }

    /**
     * Returns one page. Null items end the whole fetch.
     */
    public interface ICallback<U> {
        CompletableFuture<FetchResult<U>> onFetch(int offset, int limit);
    }

    /**
     * Continue and Finished carry items in the same way, and fetch only reads getItems, so it
     * treats them alike.
     */
    public static abstract class FetchResult<T> {
        @Nullable
        private final List<T> items;

        protected FetchResult(@Nullable List<T> items) {
            this.items = items;
        }

        @NonNull
        public static <U> FetchResult<U> forContinue(@Nullable List<U> items) {
            return new Continue<>(items);
        }

        @NonNull
        public static <U> FetchResult<U> forFinished() {
            return new Finished<>(null);
        }

        @NonNull
        public static <U> FetchResult<U> forFinished(@Nullable List<U> items) {
            return new Finished<>(items);
        }

        @NonNull
        public Optional<List<T>> getItems() {
            return Optional.ofNullable(this.items);
        }

        public static final class Continue<U> extends FetchResult<U> {
            Continue(@Nullable List<U> items) {
                super(items);
            }
        }

        public static final class Finished<U> extends FetchResult<U> {
            Finished(@Nullable List<U> items) {
                super(items);
            }
        }
    }
}
