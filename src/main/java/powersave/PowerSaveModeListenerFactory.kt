/*
 * Builds a PowerSaveModeListener; each call returns a new listener, which registers its receiver
 * as soon as it is constructed.
 */
package powersave

import android.content.Context
import android.os.PowerManager
import kotlinx.coroutines.CoroutineScope

object PowerSaveModeListenerFactory {
    fun create(
        context: Context,
        powerManager: PowerManager,
        scope: CoroutineScope
    ): PowerSaveModeListener {
        return PowerSaveModeListener(context, powerManager, scope)
    }
}
