/*
 * Collects the fragment view model's events and hands only JS-sourced ones to a
 * PlayerEventCollector for the same fragment.
 */
package com.braviria.internal

internal class CollectFlowCoroutine(private val owner: AdWebFragment) {
    suspend fun start() {
        owner.viewModel.events
            .collect(FilteringCollector(PlayerEventCollector(owner)))
    }
}
