package com.braviria

import android.content.Context
import com.braviria.internal.BraviriaException
import com.braviria.internal.BraviriaImpl

public interface Braviria {

    public val config: BraviriaConfig

    public val params: BraviriaParams

    public val version: String

    public fun isInitialized(): Boolean

    @Throws(BraviriaException::class)
    public fun initialize(context: Context, appKey: String)

    public companion object {

        private var instance: Braviria? = null

        @JvmStatic
        public fun getInstance(): Braviria =
            instance ?: synchronized(this) {
                instance ?: BraviriaImpl().also { instance = it }
            }
    }
}
