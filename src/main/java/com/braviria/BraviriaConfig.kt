package com.braviria

/**
 * Settings the app gives before initialize. An unset (null) value falls back to the remote config
 * or the SDK's default (see ConfigResolver).
 */
class BraviriaConfig {
    var debugEnabled: Boolean? = null
    var apiHost: String? = null
    var apiUrlPrefix: String? = null
    var prefetchTimeout: Long? = null
    var sessionTimeout: Long? = null
}
