package com.draratix.android.sdk.utility

import android.content.Context

/** The advertising id source: the id and whether ad tracking is limited, or null when unavailable. */
interface AdvertisingIdSource {
    suspend fun fetch(context: Context): Pair<String, Boolean>?
}
