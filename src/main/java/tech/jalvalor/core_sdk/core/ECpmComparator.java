/*
 * Sorts cached ads so that the one with the highest eCPM comes first.
 */
package tech.jalvalor.core_sdk.core;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders cached ads by descending eCPM.
 */
public final class ECpmComparator implements Comparator<CachedAd> {
    @Override
    public int compare(CachedAd o1, CachedAd o2) {
        // The arguments are swapped to reverse the natural order, and compareValues ranks null
        // below any value, so an ad with a null eCPM sorts last.
        return ComparisonsKt.compareValues(o2.getAd().getECpm(), o1.getAd().getECpm());
    }
}
