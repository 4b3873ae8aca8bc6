/*
 * Video view model that keeps the player state the JS bridge reads and sorts emitted events.
 * VideoSourceEvent instances become the value of sourceEvents, and every other event goes to the
 * base AdViewModel.
 */
package com.braviria.internal

import android.app.Application
import androidx.lifecycle.MutableLiveData
import java.io.File

internal class VideoViewModel(
    application: Application,
    bidId: String,
    defaultAdsDir: File,
    useCase: RepositoryHolder,
    var loop: Boolean
) : AdViewModel(application, bidId, defaultAdsDir, useCase) {

    /** Set once the page signalled it is ready (WebViewReadyCollector). */
    @JvmField
    @Volatile
    var loaded = false

    val mutableVideoSourceFile = MutableLiveData<File>()

    /**
     * This is the same MutableLiveData object as mutableVideoSourceFile, not a read-only view of
     * it.
     */
    val videoSourceFile = mutableVideoSourceFile

    val mutableSourceEvents = MutableLiveData<VideoSourceEvent>()

    val sourceEvents = mutableSourceEvents

    /**
     * These fields are volatile because the bridge getters read them from the WebView's JavaScript
     * thread. The time values are in milliseconds.
     */
    @Volatile
    var currentTime = 0

    @Volatile
    var duration = 0

    @Volatile
    var width = 0

    @Volatile
    var height = 0

    @Volatile
    var top = 0

    @Volatile
    var left = 0

    @Volatile
    var volume = 100

    override fun emit(event: AdEvent) {
        if (event is VideoSourceEvent) {
            // LiveData keeps only the latest value, so events set faster than observers run may be
            // conflated. setValue must also be called on the main thread.
            mutableSourceEvents.value = event
        } else {
            super.emit(event)
        }
    }
}
