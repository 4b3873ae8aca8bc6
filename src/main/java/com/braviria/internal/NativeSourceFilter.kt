package com.braviria.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector that forwards only native events of the [EventCategory.FORWARDED] category.
 */
internal class NativeSourceFilter(private val collector: FlowCollector<Event>) : FlowCollector<Event> {
    override suspend fun emit(value: Event) {
        // Non-native events and native events of other categories are dropped, not forwarded.
        when (value) {
            is NativeEvent -> when (value.category) {
                EventCategory.FORWARDED -> collector.emit(value)
                else -> {}
            }
            else -> {}
        }
    }
}
