package tech.jalvalor.core_sdk

import androidx.annotation.Keep

/** Why a bid lost, given with a loss notice. */
@Keep
enum class BidLossReason {
    LostToHigherBid
}
