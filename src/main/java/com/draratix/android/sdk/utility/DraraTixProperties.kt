package com.draratix.android.sdk.utility

import draratix.build.DraratixBuildInfo

/** Where the SDK's marketplace server is; the system property draratix.baseUrl overrides the build's. */
object DraraTixProperties {
    val baseUrl: String
        get() = System.getProperty("draratix.baseUrl") ?: DraratixBuildInfo.baseUrlHttps
}
