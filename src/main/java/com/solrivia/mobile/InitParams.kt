/*
 * Holds init options; the SDK plugin defaults to ANDROID when omitted.
 */
package com.solrivia.mobile

import com.solrivia.credentials.SdkPlugin

public data class InitParams(
    val sdkPlugin: SdkPlugin = SdkPlugin.ANDROID
)
