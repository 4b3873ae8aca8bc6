package com.draratix.android.sdk.audio

/** The audio events that the core sends through HYPRAudioEventPublisherNative. */
interface a_2 {
    fun onAudioEnd()
    fun onAudioStart()
}
