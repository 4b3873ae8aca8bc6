/*
 * Orders values by a first comparator, breaking ties by comparing their String.valueOf forms.
 */
package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChainedComparator implements Comparator {
    public final Comparator first;

    public ChainedComparator(ToStringComparator toStringComparator) {
        this.first = toStringComparator;
    }

    @Override
    public int compare(Object left, Object right) {
        int result = this.first.compare(left, right);
        if (result != 0) {
            return result;
        }
        // String.valueOf turns null into "null", so this fallback never compares null itself.
        return ComparisonsKt.compareValues(String.valueOf(left), String.valueOf(right));
    }
}
