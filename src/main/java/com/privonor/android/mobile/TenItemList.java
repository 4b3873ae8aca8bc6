package com.privonor.android.mobile;

import java.util.List;

import util.Lists;

public abstract class TenItemList {

    /**
     * Packs the ten arguments, in parameter order, into one Object array handed to
     * Lists.fromArray.
     */
    public static <T> List<T> of(final T t1, final T t2, final T t3, final T t4, final T t5,
                                 final T t6, final T t7, final T t8, final T t9, final T t10) {
        return Lists.fromArray(new Object[]{t1, t2, t3, t4, t5, t6, t7, t8, t9, t10});
    }
}
