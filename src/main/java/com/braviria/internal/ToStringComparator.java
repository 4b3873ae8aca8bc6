/*
 * Compares values by their String.valueOf text, so 10 sorts before 9 because "1" precedes "9".
 */
package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ToStringComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return ComparisonsKt.compareValues(String.valueOf(left), String.valueOf(right));
    }
}
