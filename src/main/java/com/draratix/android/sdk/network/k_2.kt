package com.draratix.android.sdk.network

/** Hears when the device gains or loses its network connection. */
interface k_2 {
    suspend fun i(isConnected: Boolean)
}

typealias NetworkConnectionMonitor = l_2
