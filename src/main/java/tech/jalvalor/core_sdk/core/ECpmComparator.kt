package tech.jalvalor.core_sdk.core

/** Orders cached ads from the highest eCPM down, so cache lookups meet the best ad first (NoticeSender). */
internal class ECpmComparator : Comparator<CachedAd> {
    override fun compare(a: CachedAd, b: CachedAd): Int = b.ad.eCpm.compareTo(a.ad.eCpm)
}
