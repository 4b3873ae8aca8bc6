package com.braviria.internal

/**
 * The billing client's connection states, in the order of the client's own numbering (0-3).
 */
internal enum class ConnectionState(val value: Int) {
    DISCONNECTED(0), CONNECTING(1), CONNECTED(2), CLOSED(3);

    companion object {
        val byValue: Map<Int, ConnectionState> = entries.associateBy(ConnectionState::value)
    }
}
