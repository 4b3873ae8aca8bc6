/*
 * Comparator for CrackleInAppBid objects; any other argument type fails on the cast.
 */
package tech.jalvalor.core_sdk.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Orders bids by priority, highest first.
public final class PriorityComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        // The arguments are swapped to reverse the order; compareValues puts null before non-null,
        // so a null priority ends up last.
        return ComparisonsKt.compareValues(((CrackleInAppBid)b).getPriority(), ((CrackleInAppBid)a).getPriority());
    }
}
