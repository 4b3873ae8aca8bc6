package com.privonor.android.mobile;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Helpers over Optional that the SDK's Java level lacks.
 */
final class OptionalUtils {
    private OptionalUtils() {
    }

    /** True when a value is present and passes the predicate. */
    static <T> boolean contains(@NonNull Optional<T> optional, @NonNull Predicate<? super T> predicate) {
        return optional.isPresent() && predicate.test(optional.get());
    }

    static <T, R> R fold(@NonNull Optional<T> optional,
                         @NonNull Function<? super T, ? extends R> ifPresent,
                         @NonNull Supplier<? extends R> ifEmpty) {
        return optional.isPresent() ? ifPresent.apply(optional.get()) : ifEmpty.get();
    }

    /** The supplied value when the condition holds (empty if it supplies null), else empty. */
    @NonNull
    static <T> Optional<T> of(boolean condition, @NonNull Supplier<? extends T> supplier) {
        return condition ? Optional.ofNullable(supplier.get()) : Optional.empty();
    }

    /** The optional itself when present, else the alternative's. */
    @NonNull
    static <T> Optional<T> or(@NonNull Optional<T> optional, @NonNull Supplier<Optional<T>> alternative) {
        return optional.isPresent() ? optional : alternative.get();
    }

    static <T> void voidFold(@NonNull Optional<T> optional,
                             @NonNull Consumer<? super T> ifPresent,
                             @NonNull Runnable ifEmpty) {
        if (optional.isPresent()) {
            ifPresent.accept(optional.get());
        } else {
            ifEmpty.run();
        }
    }
}
