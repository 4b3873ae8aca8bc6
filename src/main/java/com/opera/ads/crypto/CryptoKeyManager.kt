package com.opera.ads.crypto

/**
 * Receives an ad's events from its container despite the name: setKey is a click (with its click
 * data), generateKey the reward grant.
 */
interface CryptoKeyManager {
    fun setKey(clickData: String?)

    fun generateKey()

    fun reset()

    fun release()
}
