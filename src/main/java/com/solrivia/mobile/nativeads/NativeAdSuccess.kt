package com.solrivia.mobile.nativeads

import com.solrivia.mobile.ResponseData

/**
 * Content for native ads.
 */
data class NativeAdSuccess<V : Any>(val responseData: ResponseData, val nativeAdItem: BaseNativeAdItem<V>) : NativeAdResult<V>()
