package tech.jalvalor.core_sdk.core

/** Orders bids from the highest price down, so the first one wins (MaxBidHelper.notifyIfComplete). */
internal class PriorityComparator : Comparator<CrackleInAppBid> {
    override fun compare(a: CrackleInAppBid, b: CrackleInAppBid): Int = b.price.compareTo(a.price)
}
