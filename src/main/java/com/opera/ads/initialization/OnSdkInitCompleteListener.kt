package com.opera.ads.initialization

import ads.AdError

/**
 * Receives the result of SDK initialization: either success or an error.
 */
interface OnSdkInitCompleteListener {
    fun onSuccess()

    fun onError(error: AdError)
}
