package com.braviria.internal

internal object KoinHolder {
    /**
     * Looked up through KoinContext on every access; nothing is cached here.
     */
    val koin: Koin
        get() = KoinContext.koinApp.koin
}
