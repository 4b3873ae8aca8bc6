/*
 * Builds a seven-element list of the arguments, in order, by passing an Object array to
 * Lists.fromArray.
 */
package com.privonor.android.mobile;

import java.util.List;

import util.Lists;

public abstract class SevenLists {

    public static <T> List<T> asList(final T t1,
                                     final T t2,
                                     final T t3,
                                     final T t4,
                                     final T t5,
                                     final T t6,
                                     final T t7) {
        // A new array is created on every call, so two calls never share the same array.
        return Lists.fromArray(new Object[]{t1, t2, t3, t4, t5, t6, t7});
    }
}
