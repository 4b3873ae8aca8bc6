package com.draratix.android.sdk.audio

/** The audio events that the core sends through HYPRAudioEventPublisherNative. */
interface AudioEventListener {
    fun onAudioEnd()
    fun onAudioStart()
}
