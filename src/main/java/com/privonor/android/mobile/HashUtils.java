package com.privonor.android.mobile;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

/** Represents a hash related utility class */
final class HashUtils {
    /**
     * Computes a hash code of a non-null value
     *
     * @param value Value to compute the hash code for
     *
     * @return The hash code, or empty optional if <code>value</code> is null
     */
    @NonNull
    public static <T> Optional<Integer> computeHashIfNotNull(@Nullable T value) {
        // Uses the value's own hashCode. Null gives an empty result.
        return computeHashIfNotNull(value, t -> Optional.of(t.hashCode()));
    }

    /**
     * Computes a hash code of a value with customizable non-null handling
     *
     * @param value     Value to compute the hash code for
     * @param ifNotNull Function to execute if the value is not null
     * @param <TValue>  Type of value
     *
     * @return The hash code in the optional wrapper, or empty if value is null
     */
    @NonNull
    public static <TValue> Optional<Integer> computeHashIfNotNull(
            @Nullable TValue value, @NonNull Function<TValue, Optional<Integer>> ifNotNull
    ) {
        return Optional.ofNullable(value).flatMap(ifNotNull);
    }

    /**
     * Computes a hash of a list of values with customizable non-null handling
     *
     * @param list      List of values to compute the hash for
     * @param ifNotNull Function to execute if each value of the list is not null
     * @param <TList>   Type of the list items
     *
     * @return The hash code in the optional wrapper, or empty if no item hash code was computed
     */
    @NonNull
    public static <TList> Optional<Integer> computeHashIfNotNullList(
            @Nullable List<TList> list, @NonNull Function<TList, Optional<Integer>> ifNotNull
    ) {
        // Null items, and items whose function returns empty, are skipped. If none remain, the
        // result is empty. Otherwise it is the hash of the ordered item hashes, e.g. hashes 1 and
        // 2 give [1, 2].hashCode() = 994.
        return computeHashIfNotNull(list, items -> items.stream().filter(Objects::nonNull).map(ifNotNull).map(
                instance -> instance.orElse(null)
        ).filter(Objects::nonNull).reduce(Optional.<List<Integer>>empty(), (previous, nextValue) -> OptionalUtils.fold(previous, previousItems -> {
                    // Copies the accumulated list before the add, so the earlier partial result is
                    // never mutated.
                    List<Integer> itemList = new ArrayList<>(previousItems.size() + 1);
                    itemList.addAll(previousItems);
                    return Optional.of(itemList);
                }, () -> Optional.<List<Integer>>of(new ArrayList<>(1))).map(previousValues -> {
            previousValues.add(nextValue);
            return previousValues;
        }), (previous, current) -> OptionalUtils.fold(previous, previousValues -> OptionalUtils.fold(current, currentValues -> Optional.<List<Integer>>of(
                Collections.singletonList(Pair.create(previousValues, currentValues).hashCode())), () -> previous),
                () -> current
        )).map(List::hashCode));
    }
}
