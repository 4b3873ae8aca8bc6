package tech.jalvalor.core_sdk.core

import tech.jalvalor.core_sdk.AdsError

/** The outcome of an SSP's bid request, when it fails. */
interface AdLoadListener {
    fun onError(adsError: AdsError)

    fun onInternalError()
}
