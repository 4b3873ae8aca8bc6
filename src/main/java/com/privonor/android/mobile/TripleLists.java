/*
 * Builds a three-element list of the arguments, in argument order, by passing a fresh Object array
 * to Lists.fromArray.
 */
package com.privonor.android.mobile;

import java.util.List;

import util.Lists;

public abstract class TripleLists {

    public static <T> List<T> asList(final T t1,
                                     final T t2,
                                     final T t3) {
        return Lists.fromArray(new Object[]{t1, t2, t3});
    }
}
