package com.braviria.internal;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChainedComparator implements Comparator {
    public final Comparator first;

    public ChainedComparator(ToStringComparator toStringComparator) {
        this.first = toStringComparator;
    }

    /**
     * Falls back to comparing String.valueOf forms only when the first comparator reports a tie.
     */
    @Override
    public int compare(Object obj, Object obj2) {
        int iCompare = this.first.compare(obj, obj2);
        if (iCompare != 0) {
            return iCompare;
        }
        return ComparisonsKt.compareValues(String.valueOf(obj), String.valueOf(obj2));
    }
}
