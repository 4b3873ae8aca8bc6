/*
 * A predicate that treats a bid as stale once its timestamp has passed or its network is empty.
 */
package tech.jalvalor.core_sdk.core

object StaleEntryFilter : (CrackleInAppBid) -> Boolean {
    override fun invoke(config: CrackleInAppBid): Boolean {
        return config.timestamp < System.currentTimeMillis() || config.network.isEmpty()
    }
}
