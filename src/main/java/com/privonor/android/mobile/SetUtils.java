/*
 * Copies any collection into a new unmodifiable HashSet-backed set that accepts no null elements.
 */
package com.privonor.android.mobile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public abstract class SetUtils {

    public static <T> Set<T> copyToUnmodifiableSet(Collection<T> set) {
        HashSet<T> tmp = new HashSet<>(set.size());
        for (T t : set) {
            // Duplicates collapse, so [a, a, b] gives a set of size 2, and a null throws
            // NullPointerException.
            tmp.add(Objects.requireNonNull(t));
        }
        return Collections.unmodifiableSet(tmp);
    }
}
