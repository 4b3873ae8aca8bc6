/*
 * Receives the outcome of SDK initialization: success, or failure with an AdError2.
 */
package com.opera.ads.initialization

import ads.AdError2

interface OnSdkInitCompleteListener {
    fun onSuccess()

    fun onError(error: AdError2)
}
