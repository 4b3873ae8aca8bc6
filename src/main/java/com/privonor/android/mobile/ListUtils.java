/*
 * Static null-tolerant list helpers. Concatenation avoids copying when one side is empty, and
 * appenders add values or hashes to a storage list only when the input is non-null and, for the
 * Optional-based ones, when a hash is produced. Further helpers split the head from a list and
 * join lists into separator-delimited strings. The plain hash appender goes through
 * appendIfNotNull; the other hash appenders end in Optional.ifPresent.
 */
package com.privonor.android.mobile;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

final class ListUtils
{
    @NonNull
    public static <T> List<T> append(
            @Nullable List<T>   source,
            @Nullable T         addition)
    {
        // singletonList(addition) is never empty, so addition ends up last even when it is null.
        // When source is null or empty, the immutable singleton itself is returned.
        return concat(source, Collections.singletonList(addition));
    }

    public static <T> void appendHashIfNotNull(@NonNull List<Integer> storage, @Nullable T value)
    {
        // A null value adds nothing; otherwise its hashCode is boxed and appended.
        appendIfNotNull(storage, value, Object::hashCode);
    }

    public static <T> void appendHashIfNotNull(@NonNull List<Integer> storage, @Nullable T value, @NonNull Function<T, Optional<Integer>> hashFunc)
    {
        // Nothing is added when value is null or when hashFunc returns an empty Optional.
        Optional.ofNullable(value).flatMap(hashFunc).ifPresent(storage::add);
    }

    public static <T> void appendHashIfNotNullAsList(@NonNull List<Integer> storage, @Nullable T value, @NonNull Function<T, List<Integer>> func)
    {
        appendHashIfNotNull(
            storage,
            value,
            func.andThen(x -> {
                // An empty list contributes no entry, so in storage it looks the same as a null
                // value.
                if (x.isEmpty()) {
                    return Optional.empty();
                }

                return Optional.of(x.hashCode());
            }));
    }

    public static <T> void appendHashIfNotNullList(
            @NonNull List<Integer>                                  storage,
            @Nullable List<T>                                       collection,
            @NonNull Function<T, Optional<Integer>> innerHashFunc)
    {
        // Storage gets an entry only when HashUtils returns a present hash for the collection.
        HashUtils.<T>computeHashIfNotNullList(collection, innerHashFunc).ifPresent(storage::add);
    }

    public static <T> void appendIfNotNull(@NonNull List<T> storage, @Nullable T value)
    {
        if (value != null) {
            storage.add(value);
        }
    }

    public static<T, U> void appendIfNotNull(@NonNull List<T> storage, @Nullable U value, @NonNull Function<U, ? extends T> func)
    {
        if (value != null) {
            // Only the input is null-checked; whatever func returns, including null, is added.
            storage.add(func.apply(value));
        }
    }

    /**
     * Connects two lists using appropriate empty/null checks.
     *
     * @return
     *          Either one of the provided lists (if the other one is null or empty),
     *          or a newly allocated list (if both are non-empty) or an {@link java.util.Collections#EMPTY_LIST} instance.
     */
    @NonNull
    public static <T> List<T> concat(
            @Nullable List<T>   list1,
            @Nullable List<T>   list2)
    {
        // Results may alias the inputs: for example, concat([], [a]) returns the second list
        // object itself, so later changes to it show through.
        if (list1 == null || list1.isEmpty()) {
            return list2 != null ? list2 : Collections.emptyList();
        } else if (list2 == null || list2.isEmpty()) {
            return list1;
        }

        // With both lists non-empty the copy is presized; for example, sizes 2 and 3 give capacity
        // 5, with list1's elements first.
        List<T> combined = new ArrayList<>(list1.size() + list2.size());

        combined.addAll(list1);
        combined.addAll(list2);

        return combined;
    }

    public static <T> Optional<Pair<T, List<T>>> ejectFirst(@NonNull List<T> source)
    {
        // An empty source gives an empty Optional. For [a,b,c], tailIdx is 2 and the result is (a,
        // unmodifiable copy [b,c]); for [a], tailIdx is 0 and the result is (a, empty list).
        return (source.isEmpty() ? Optional.<List<T>>empty() : Optional.of(source))
                .map(
                    x -> {
                        int tailIdx = source.size() - 1;

                        return Pair.<T, List<T>>create(
                            x.get(0),
                            tailIdx > 0 ? ListUtils2.copyToUnmodifiableList(source.subList(1, source.size())) : Collections.emptyList());
                    });
    }

    @NonNull
    public static String reduceToString(@NonNull List<String> stringList)
    {
        return reduceToString(stringList, ",");
    }

    @NonNull
    public static String reduceToString(@NonNull List<String> stringList, @NonNull String separator)
    {
        return stringList
            .stream()
            .reduce(
                "",
                (x, y) -> {
                    // The empty-accumulator check keeps the seed from adding a leading separator:
                    // [a,b] gives "a,b". An empty leading item is absorbed, so ["",b] gives "b".
                    if (x.isEmpty()) {
                        return y;
                    } else {
                        return x + separator + y;
                    }
                });
    }


    @NonNull
    public static <T> String reduceToString(
            @NonNull List<? extends T>                  source,
            @NonNull Function<T, String> conversionFunc)
    {
        return reduceToString(source, conversionFunc, ",");
    }

    @NonNull
    public static <T> String reduceToString(
            @NonNull List<? extends T>                  source,
            @NonNull Function<T, String> conversionFunc,
            @NonNull String                             separator)
    {
        return source
                .stream().reduce(
                        "",
                        (intermediateString, item) -> {
                            // Null items are skipped without adding a separator; for example,
                            // [a,null,b] gives "a,b".
                            if (item == null) {
                                return intermediateString;
                            } else if (intermediateString.isEmpty()) {
                                return conversionFunc.apply(item);
                            } else {
                                return intermediateString + separator + conversionFunc.apply(item);
                            }
                        },
                        (string1, string2) -> {
                            // The combiner only joins partial strings when the stream runs in
                            // parallel; an empty left part is dropped so no separator leads.
                            if (string1.isEmpty()) {
                                return string2;
                            } else {
                                return string1 + separator + string2;
                            }
                        });
    }
}
