package tech.jalvalor.cracklertbsdk.core.offline.model

import tech.jalvalor.cracklertbsdk.core.data.network.model.response.BidResponse

/** A cached bid held in a [BidHeap]: the bid response and the time (epoch ms) it stays valid until. */
data class HeapBid(
    val bidResponse: BidResponse,
    val validUntilMs: Long
)
