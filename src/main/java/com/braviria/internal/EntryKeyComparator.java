/*
 * Orders map entries by their String keys; Kotlin's compareValues puts a null key before any
 * non-null key.
 */
package com.braviria.internal;

import java.util.Comparator;
import java.util.Map;

import kotlin.comparisons.ComparisonsKt;

public final class EntryKeyComparator implements Comparator {
    @Override
    public int compare(Object left, Object right) {
        return ComparisonsKt.compareValues((String) ((Map.Entry) left).getKey(), (String) ((Map.Entry) right).getKey());
    }
}
