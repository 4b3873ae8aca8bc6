package com.braviria.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SessionStartedMessage(
    private val session: SessionManager,
) : Lambda<String>(0), Function0<String> {
    /**
     * The session id is read when the message is invoked, not when it is created.
     */
    override fun invoke() = "Started new session: ${session.session.id}."
}
