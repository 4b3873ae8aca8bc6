/*
 * Loads a native ad either through a callback or as a suspend call. Both default to new
 * LoadParams.
 */
package com.solrivia.mobile.nativeads

import com.solrivia.mobile.LoadParams

interface NativeAdLoader<V : Any> {

    fun load(loadParams: LoadParams = LoadParams(), callback: (NativeAdResult<V>) -> Unit)

    suspend fun load(loadParams: LoadParams = LoadParams()): NativeAdResult<V>
}
