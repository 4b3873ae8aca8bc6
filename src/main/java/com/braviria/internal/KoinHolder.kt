package com.braviria.internal

import org.koin.core.Koin

internal object KoinHolder {
    /**
     * Looked up through AdsServiceHolder on every access; nothing is cached here.
     */
    val koin: Koin
        get() = AdsServiceHolder.configProvider!!.koin
}
