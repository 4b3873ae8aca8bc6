package com.solrivia.credentials

import java.util.UUID

/**
 * A session id names the providers of a format's waterfall, in order, and is unique per call.
 */
internal object SessionIdGenerator {
    fun generateSessionId(providerIds: List<Int>): String =
        providerIds.joinToString(separator = "-", postfix = "_") + UUID.randomUUID().toString()
}
