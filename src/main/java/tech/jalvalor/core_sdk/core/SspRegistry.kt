package tech.jalvalor.core_sdk.core

import java.util.concurrent.ConcurrentHashMap

/**
 * What the SSPs report about themselves for the reporting key-values: the request agent each
 * one uses (keyed "<ssp>_ra") and the extra info string passed on with each request.
 */
internal object SspRegistry {
    class RequestAgent(val agent: String)

    val requestAgents = ConcurrentHashMap<String, RequestAgent>()

    @Volatile
    var extraInfo: String = ""
}
