package com.braviria.internal

/**
 * The active network's kind; code is the number sent as deviceConnectionType (2 is cellular,
 * the only kind that has a cell generation).
 */
internal enum class ConnectionType(val code: Int) {
    NO_CONNECTION(0), WIFI(1), MOBILE(2), OTHER(3)
}
