package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.listener.CrackleAdViewAdListener
import tech.jalvalor.core_sdk.listener.CrackleNewAdViewAdListener

/** A shown banner ad's listener, by the ad's request id (AdCacheManager.listenerHolders). */
class AdListenerHolder(
    val requestId: String,
    val crackleAdViewAdListener: CrackleAdViewAdListener? = null,
    val view: CrackleNewAdViewAdListener? = null,
)
