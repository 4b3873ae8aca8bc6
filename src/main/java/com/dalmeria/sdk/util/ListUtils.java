package com.dalmeria.sdk.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** Collection helpers. */
public final class ListUtils {

    private ListUtils() {}

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** An unmodifiable list of the given items. */
    @SafeVarargs
    public static <T> List<T> listOf(T... items) {
        return Collections.unmodifiableList(Arrays.asList(items));
    }

}
