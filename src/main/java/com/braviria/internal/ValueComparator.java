/*
 * Comparator that orders any two objects by the text String.valueOf gives them.
 */
package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ValueComparator implements Comparator {
    public ValueComparator(Object owner) {
    }

    @Override
    public final int compare(Object first, Object second) {
        // String.valueOf turns null into "null", so nulls sort as that text instead of throwing.
        // Objects of different types are compared by their toString output.
        int compareValues = ComparisonsKt.compareValues(String.valueOf(first), String.valueOf(second));
        return compareValues != 0 ? compareValues : ComparisonsKt.compareValues(String.valueOf(first), String.valueOf(second));
    }
}
