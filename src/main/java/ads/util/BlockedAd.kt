package ads.util

import kotlinx.serialization.Serializable

/** A creative that the user blocked, and when. */
@Serializable
internal class BlockedAd(val creativeId: String, val timestamp: Long) {
    companion object {
        /** Oldest first; equal times by id. */
        val comparator: Comparator<BlockedAd> = compareBy<BlockedAd>({ it.timestamp }, { it.creativeId })
    }
}
