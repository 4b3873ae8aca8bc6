/*
 * Builds a two-element list of the arguments, in order, by passing an Object array to
 * Lists.fromArray.
 */
package com.privonor.android.mobile;

import java.util.List;

import util.Lists;

public abstract class PairLists {

    public static <T> List<T> asList(final T t1,
                                     final T t2) {
        return Lists.fromArray(new Object[]{t1, t2});
    }
}
