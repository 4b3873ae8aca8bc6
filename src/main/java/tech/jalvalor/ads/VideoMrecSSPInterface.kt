/*
 * Declares the contract for a video ad source: a name, initialization that reports completion
 * through a callback, loading that reports to a listener, and teardown.
 */
package tech.jalvalor.ads

import android.content.Context
import androidx.annotation.Keep
import tech.jalvalor.core_sdk.core.AdFormat2

@Keep
interface VideoMrecSSPInterface {
    val name: String

    fun init(
        context: Context,
        onInit: () -> Unit
    )

    fun loadVideo(
        context: Context,
        adUnitId: String,
        adFormat: AdFormat2,
        mrecSSPListener: VideoMrecSSPListener
    )

    /**
     * Because the parameter is Any, the compiler does not check what callers pass here.
     */
    fun destroyVideo(any: Any)
}
