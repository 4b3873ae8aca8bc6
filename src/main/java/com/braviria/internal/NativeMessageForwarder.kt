/*
 * Forwards only events with source EventSource.NATIVE into a MediatorLiveData and drops null or
 * other-source events. Setting value must happen on the main thread.
 */
package com.braviria.internal

import androidx.lifecycle.MediatorLiveData

internal class NativeMessageForwarder(private val lifecycleOwner: MediatorLiveData<VideoSourceEvent>) : (VideoSourceEvent?) -> Unit {
    override fun invoke(event: VideoSourceEvent?) {
        if (event?.source == EventSource.NATIVE) {
            lifecycleOwner.value = event
        }
    }
}
