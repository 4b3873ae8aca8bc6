package com.draratix.android.sdk.audio

/** The audio bridge that the core calls through HYPRNativeAudioListener. */
interface NativeAudioBridge {
    fun setActive(active: Boolean, startAudioTime: Long)
    fun getAudioCategory(): String
    fun getIsMuted(): Boolean
    fun startAudioSession(): String?
    fun getVolume(): Double
}
