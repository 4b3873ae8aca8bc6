package com.braviria.internal

/**
 * Applies [block] to a message's builder, then addresses it to the API's [action] path
 * ("event", "debug", ...).
 */
internal class ActionParamsBuilder(
    private val block: (PendingRequest) -> Unit,
    private val action: String,
) : (PendingRequest) -> Unit {
    override fun invoke(request: PendingRequest) {
        block(request)
        request.path = action
    }
}
