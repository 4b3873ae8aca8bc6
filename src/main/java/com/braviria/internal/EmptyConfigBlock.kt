package com.braviria.internal

/**
 * [EmptyConfigBlock] is the default configuration block; it leaves the builder unchanged.
 */
internal object EmptyConfigBlock : (RequestDsl.Builder) -> Unit {
    /**
     * Default block for callers that pass none; the request keeps builder defaults.
     */
    override fun invoke(requestBuilder: RequestDsl.Builder) {
        // No configuration needed
    }
}
