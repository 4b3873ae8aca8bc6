/*
 * Log text naming the current session id, read when invoked rather than when constructed.
 */
package com.braviria.internal


internal class SessionStartedMessage(
    private val session: SessionManager,
) : () -> String {
    override fun invoke() = "Started new session: ${session.session.id}."
}
