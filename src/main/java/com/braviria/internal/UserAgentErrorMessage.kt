package com.braviria.internal

/**
 * Supplies a constant error message for failing to get the user agent.
 */
internal object UserAgentErrorMessage : () -> String {

    override fun invoke() = "Couldn't get user agent"
}
