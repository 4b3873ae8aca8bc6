package com.braviria.internal

import androidx.lifecycle.t_2

/**
 * Passes on only events whose source is NATIVE; null events and events from other sources are
 * dropped.
 */
internal class NativeMessageForwarder(private val lifecycleOwner: t_2) : (VideoSourceEvent?) -> Unit {
    override fun invoke(event: VideoSourceEvent?) {
        if (event?.source == EventSource.NATIVE) {
            lifecycleOwner.o(event)
        }
    }
}
