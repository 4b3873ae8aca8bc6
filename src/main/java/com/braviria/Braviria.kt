/*
 * Public entry point exposing config, params, version and initialization; its companion lazily
 * creates one BraviriaSdk and hands that same instance to every getInstance caller.
 */
package com.braviria

import android.content.Context
import com.braviria.internal.AptMessageException
import com.braviria.internal.BraviriaSdk

public interface Braviria {

    public val config: BraviriaConfig

    public val params: BraviriaParams

    public val version: String

    public fun isInitialized(): Boolean

    @Throws(AptMessageException::class)
    public fun initialize(context: Context, appKey: String)

    public companion object {

        @Volatile
        private var instance: Braviria? = null

        @JvmStatic
        public fun getInstance(): Braviria =
            instance ?: synchronized(this) {
                instance ?: BraviriaSdk().also { instance = it }
            }
    }
}
