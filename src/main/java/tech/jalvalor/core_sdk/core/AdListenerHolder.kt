package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** A shown banner ad's listeners, by the ad's request id (AdCacheManager.listenerHolders). */
class AdListenerHolder(
    val adId: String,
    val listener: CrackleAdViewAdListener?,
    val newListener: CrackleNewAdViewAdListener? = null,
)
