/*
 * Request builder that leaves the pending request unchanged.
 */
package com.braviria.internal

@OptIn(com.braviria.InternalAPI::class)
internal data object EmptyBuilderBlock : (PendingRequest) -> Unit {
    override fun invoke(params: PendingRequest) {}
}
