/*
 * Copies any collection into a new unmodifiable list that keeps the source's iteration order and
 * accepts no null elements.
 */
package com.privonor.android.mobile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class ListUtils2 {

    public static <T> List<T> copyToUnmodifiableList(Collection<T> list) {
        ArrayList<T> tmp = new ArrayList<>(list.size());
        for (T t : list) {
            // A null element throws NullPointerException midway, and the partly filled copy is
            // discarded.
            tmp.add(Objects.requireNonNull(t));
        }
        return Collections.unmodifiableList(tmp);
    }
}
