package com.braviria.internal

internal class CollectStateFlowJob(private val owner: AdWebFragment) {
    /**
     * webViewClient is read once, at the start. This suspends until the flow ends or the
     * coroutine is cancelled.
     */
    suspend fun run(): Nothing = owner.webViewClient.onUrlOverriding.collect(
        UriCollector(owner)
    )
}
