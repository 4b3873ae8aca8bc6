package com.braviria.internal

/** Header names of the SDK's own API requests. */
internal object HttpHeaderNames {
    const val APTClusterId = "APT-Cluster-Id"
}
